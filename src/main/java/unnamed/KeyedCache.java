/*
 * Cache whose entries live in an insertion-ordered LinkedHashMap.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class KeyedCache extends AbstractCache {
    public final LinkedHashMap cache = new LinkedHashMap();
}
