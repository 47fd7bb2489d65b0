/*
 * Exposes the keys of an ObjectIndexTable as a java.util.Collection view that reads and removes
 * through to the table but rejects additions. Lookups use indexOfKey, bulk reads walk positions 0
 * to size-1 with getKeyAt, and removals go through removeAt. The view holds no state beyond the
 * store reference, which must be set before any method is called.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public final class IndexedSetView implements Collection {
    /**
     * The backing table. Every operation dereferences it, so a view whose store is unset throws
     * NullPointerException on first use.
     */
    public ObjectIndexTable store;

    @Override
    public final boolean add(Object element) {
        // The view supports reading and removing only; add and addAll always throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        // Clearing the view empties the backing table itself.
        store.clear();
    }

    @Override
    public final boolean contains(Object element) {
        return store.indexOfKey(element) >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            Object s = iterator.next();
            if (!contains(s)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return store.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new IndexedIterator(this.store, (byte) 1);
    }

    @Override
    public final boolean remove(Object element) {
        ObjectIndexTable objectIndexTable = this.store;
        int idx = objectIndexTable.indexOfKey(element);
        if (idx >= 0) {
            objectIndexTable.removeAt(idx);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        ObjectIndexTable table = store;
        int count = table.size;
        boolean changed = false;
        int index = 0;
        while (index < count) {
            Object key = table.getKeyAt(index);
            boolean shouldRemove = collection.contains(key);
            if (shouldRemove) {
                // After removeAt, the index is stepped back and count reduced so the key now at
                // the same position is checked next. This relies on removeAt moving later keys
                // down one slot; with keys [a, b, c], removing a and b takes a at 0, then
                // re-checks 0 and takes b.
                table.removeAt(index);
                index--;
                count--;
                changed = true;
            }
            index++;
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        ObjectIndexTable table = store;
        int count = table.size;
        boolean changed = false;
        int index = 0;
        while (index < count) {
            Object key = table.getKeyAt(index);
            boolean shouldRetain = collection.contains(key);
            if (!shouldRetain) {
                // Uses the same walk as removeAll with the test inverted, so retaining an empty
                // collection removes every key.
                table.removeAt(index);
                index--;
                count--;
                changed = true;
            }
            index++;
        }
        return changed;
    }

    @Override
    public final int size() {
        return store.size;
    }

    @Override
    public final Object[] toArray(Object[] typedArray) {
        ObjectIndexTable table = store;
        int count = table.size;
        // Follows the Collection.toArray contract: an array that is too small is replaced by a new
        // one of the same component type, and a larger one gets null just after the last key.
        Object[] target =
                typedArray.length < count
                        ? (Object[]) Array.newInstance(typedArray.getClass().getComponentType(), count)
                        : typedArray;
        int index = 0;
        while (index < count) {
            target[index] = table.getKeyAt(index);
            index++;
        }
        if (target.length > count) {
            target[count] = null;
        }
        return target;
    }

    @Override
    public final Object[] toArray() {
        ObjectIndexTable objectIndexTable = store;
        int resultLength = objectIndexTable.size;
        Object[] resultArray = new Object[resultLength];
        int index = 0;
        while (index < resultLength) {
            resultArray[index] = objectIndexTable.getKeyAt(index);
            index++;
        }
        return resultArray;
    }
}
