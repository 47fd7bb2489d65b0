/*
 * A map entry from a persistent-map builder's entry iterator whose setValue writes through to the
 * builder and keeps that iterator usable afterward.
 */
package unnamed;

public final class MapEntryValue extends KeyValueEntry {
    public BuilderEntriesIterator parentIterator;
    public Object value;

    public MapEntryValue(Object obj, Object obj2) {
        super(obj, obj2);
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final Object setValue(Object obj) {
        Object previous = this.value;
        this.value = obj;
        // When the builder still holds the key, the new value is put there too; otherwise only
        // this entry's own copy changes.
        BuilderEntriesIterator entries = this.parentIterator;
        Object key = this.key;
        BuilderBaseIterator baseIterator = (BuilderBaseIterator) entries.baseIterator;
        PersistentMapBuilder builder = baseIterator.builder;
        if (builder.containsKey(key)) {
            boolean pathValid = baseIterator.pathValid;
            // A put can rebuild trie nodes, so the key under the cursor is read first, and the
            // path is then rebuilt from the new root down to that key.
            if (pathValid) {
                if (pathValid) {
                    TrieNodeIterator nodeIterator = baseIterator.path[baseIterator.pathIndex];
                    Object currentKey = nodeIterator.buffer[nodeIterator.index];
                    builder.put(key, obj);
                    baseIterator.resetPath(currentKey != null ? currentKey.hashCode() : 0, builder.root, currentKey, 0);
                } else {
                    ParserFailure.fail();
                    return null;
                }
            } else {
                builder.put(key, obj);
            }
            // Matching the mod count stops the iterator from treating its own write as a
            // concurrent change.
            baseIterator.expectedModCount = builder.modCount;
        }
        return previous;
    }
}
