/*
 * Abstract list base whose index-based mutators throw UnsupportedOperationException. Iteration,
 * searching and sub-lists are built on ReadOnlyIterator, ReadOnlyListIterator and ReadOnlySubList.
 * Equality and hashing follow the java.util.List rules, so the list equals any List with the same
 * elements in the same order.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ReadOnlyList extends ReadOnlyCollection implements List {
    public ReadOnlyList() {}

    /**
     * The int argument is unused; it only provides a second constructor signature.
     */
    public ReadOnlyList(int ignored) {}

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(int index, Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;

        // Any List can compare equal, not only read-only ones; sizes are checked first so the
        // other iterator cannot run out inside the loop.
        if (!(other instanceof List)) return false;
        Collection that = (Collection) other;
        if (this.size() != that.size()) return false;
        Iterator otherIterator = that.iterator();
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            Object e1 = iterator.next();
            Object e2 = otherIterator.next();
            if (!CoroutineUtils.safeEquals(e1, e2)) return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Iterator it = this.iterator();
        // Same formula as java.util.List.hashCode, e.g. [1, 2] gives 31 * 1 + 1 = 32, then 31 * 32
        // + 2 = 994.
        int hc = 1;
        while (it.hasNext()) {
            Object e = it.next();
            int currentHashCode = 31 * hc;
            hc = currentHashCode + (e != null ? e.hashCode() : 0);
        }
        return hc;
    }

    @Override
    public int indexOf(Object element) {
        Iterator it = this.iterator();
        // Counts positions while iterating and returns the first match, or -1 when nothing
        // matches.
        int index = 0;
        while (it.hasNext()) {
            if (CoroutineUtils.safeEquals(it.next(), element)) {
                return index;
            } else {
                index++;
            }
        }
        return -1;
    }

    @Override
    public Iterator iterator() {
        return new ReadOnlyIterator(this);
    }

    @Override
    public int lastIndexOf(Object element) {
        // Starts after the last element and walks backward; once previous() returns a match,
        // nextIndex() is that element's index, e.g. a in [a, b, a] gives 2.
        ListIterator iterator = this.listIterator(this.size());
        Object item;
        while (true) {
            if (!iterator.hasPrevious()) {
                return -1;
            }
            item = iterator.previous();
            if (CoroutineUtils.safeEquals(item, element)) {
                break;
            }
        }
        return iterator.nextIndex();
    }

    @Override
    public ListIterator listIterator() {
        return new ReadOnlyListIterator(this, 0);
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        // Wraps this list and the requested range in a ReadOnlySubList.
        return new ReadOnlySubList(this, fromIndex, toIndex);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ReadOnlyListIterator(this, index);
    }

}
