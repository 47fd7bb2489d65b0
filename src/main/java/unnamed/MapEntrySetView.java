/*
 * A set view over a ConcurrentTable that acts as the entry set when switching_field is 0 and as
 * the key set for any other value. Each operation reads from or writes through to the shared
 * table, so clear and remove change the backing table, and size comes from its count field. Adding
 * is unsupported in both modes. Iteration walks the table through eight segment objects handed to
 * an entry iterator or a key iterator.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.Iterator;
import java.util.Map;

public final class MapEntrySetView extends AbstractEntrySet {
    public final byte switching_field;
    public final ConcurrentTable table;

    @Override
    public final boolean add(Object obj) {
        switch (this.switching_field) {
            case 0:
                Map.Entry entry = (Map.Entry) obj;
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void clear() {
        switch (this.switching_field) {
            case 0:
                this.table.clear();
                return;
            default:
                this.table.clear();
                return;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        switch (this.switching_field) {
            case 0:
                // Objects that are not entries are never contained. A stored non-null value must
                // equal the entry's value; when the table returns null, the entry counts only if
                // its value is also null and the key is present.
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    Object key = entry.getKey();
                    ConcurrentTable table = this.table;
                    Object value = table.get(key);
                    if (value != null) {
                        return value.equals(entry.getValue());
                    }
                    if (entry.getValue() == null && table.containsKey(entry.getKey())) {
                        return true;
                    }
                }
                return false;
            default:
                return this.table.containsKey(obj);
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.switching_field) {
            case 0:
                // Each of the eight segments gets its owner link before the fence, so that write
                // is ordered ahead of the segment's appearance in the array. The second fence
                // orders the write of delegate before the iterator is returned.
                EntryIterator entryIterator = new EntryIterator((byte) 0);
                Segment[] segmentArr = new Segment[8];
                int i = 0;
                while (i < 8) {
                    EntrySegment entrySegment = new EntrySegment();
                    entrySegment.owner = entryIterator;
                    VarHandle.storeStoreFence();
                    segmentArr[i] = entrySegment;
                    i++;
                }
                entryIterator.delegate = new SegmentSet(this.table, segmentArr);
                VarHandle.storeStoreFence();
                return entryIterator;
            default:
                // Key mode uses the same eight-segment layout with KeySegment objects and passes
                // the table directly to KeyIterator.
                Segment[] segments = new Segment[8];
                for (int index = 0; index < 8; index++) {
                    segments[index] = new KeySegment((byte) 1);
                }
                return new KeyIterator(this.table, segments);
        }
    }

    @Override
    public final boolean remove(Object obj) {
        boolean removed;
        switch (this.switching_field) {
            case 0:
                removed = false;
                // An entry is removed only when table.remove accepts both its key and its value;
                // anything that is not an entry returns false.
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    removed = this.table.remove(entry.getKey(), entry.getValue());
                    break;
                }
                break;
            default:
                removed = false;
                ConcurrentTable table = this.table;
                // In key mode the result is true exactly when containsKey saw the key before
                // remove was called.
                if (table.containsKey(obj)) {
                    table.remove(obj);
                    removed = true;
                    break;
                }
                break;
        }
        return removed;
    }

    @Override
    public final int getSize() {
        switch (this.switching_field) {
            case 0:
                return this.table.count;
            default:
                return this.table.count;
        }
    }

    public MapEntrySetView(ConcurrentTable concurrentTable, byte b) {
        super(0);
        this.switching_field = b;
        this.table = concurrentTable;
    }
}
