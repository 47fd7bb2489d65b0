/*
 * Cache of ComposeCache entries keyed by item key, reusing an entry while its flags and content
 * type still match, with a fallback lookup in a pooled SlotTable.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class ValueCache {
    public ViewOwner owner;
    public ValuePool pool;
    public MapStorage cache;

    public final Function2 getOrCreate(int flags, Object key, Object contentType) {
        MapStorage cache = this.cache;
        ComposeCache composeCache = (ComposeCache) cache.get(key);
        // A key whose entry has different flags or a different content type gets a new entry,
        // which replaces the old one.
        if (composeCache != null && composeCache.flags == flags && SharedHelpers.safeEquals(composeCache.contentType, contentType)) {
            return composeCache.getComposable();
        }
        ComposeCache created = new ComposeCache();
        created.parent = this;
        created.key = key;
        created.contentType = contentType;
        created.flags = flags;
        // Orders the field writes before the entry is put into the map.
        VarHandle.storeStoreFence();
        cache.put(key, created);
        return created.getComposable();
    }

    public final Object lookupCachedValue(Object key) {
        // A null key returns null. Otherwise a cached entry's content type is returned before the
        // slot table is consulted, and an index of -1 there means the key is absent.
        if (key != null) {
            ComposeCache composeCache = (ComposeCache) this.cache.get(key);
            if (composeCache != null) {
                return composeCache.contentType;
            }
            SlotTable table = (SlotTable) pool.acquire();
            int index = table.keyIndex.indexOf(key);
            if (index != -1) {
                return table.valueAt(index);
            }
        }
        return null;
    }
}
