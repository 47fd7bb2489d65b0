/*
 * Immutable pairing of a list and a boolean, both stored as given.
 */
package unnamed;

import java.util.List;

public final class ItemsAndFlag {
   public final List items;
   public final boolean hasMore;

   public ItemsAndFlag(List items, boolean hasMore) {
      this.items = items;
      this.hasMore = hasMore;
   }
}
