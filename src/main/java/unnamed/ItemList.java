/*
 * Mutable holder for one list of items, with no logic.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemList {
    public ArrayList items;
}
