/*
 * Walks an xi or zi container by position, reading the element at cursor through one of three
 * accessors chosen by kind, and can remove the last element returned. The size is copied from the
 * source's W field when the iterator is built and is never re-read, so remove keeps cursor and
 * size in step with the source and no other change to the source should happen during iteration.
 */
package unnamed;

import java.util.Iterator;

public final class IndexedIterator implements Iterator, yh1 {
    public int cursor;
    public boolean canRemove;
    public int size;
    /**
     * 0 and 1 read from an xi through e and h; any other value reads the zi's V array directly.
     */
    public byte kind;
    public Object source;


    public IndexedIterator(xi source, byte type) {
        this(source.W);
        this.source = source;
        kind = type;
    }

    public IndexedIterator(zi source) {
        this(source.W);
        this.source = source;
        kind = 2;
    }

    public IndexedIterator(int size) {
        this.size = size;
    }

    @Override
    public final boolean hasNext() {
        return cursor < size;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            Object key;
            int index = cursor;
            switch (kind) {

                case 0:
                    key = ((xi)source).e(index);
                    break;

                case 1:
                    key = ((xi)source).h(index);
                    break;

                default:
                    key = ((zi)source).V[index];
            }
            // Advancing only after the read keeps cursor on the next unread position; canRemove
            // allows one remove for this element.
            cursor++;
            canRemove = true;
            return key;
        } else {
            y71.p();
            return null;
        }
    }

    @Override
    public final void remove() {
        if (canRemove) {
            // Stepping cursor back and shrinking size keeps hasNext in range: with size 3, next()
            // at 0 then remove() leaves cursor 0 and size 2.
            final int index = cursor - 1;
            cursor = index;

            final Object source = this.source;
            switch (kind) {
                case 0: ((xi) source).f(index);
                break;

                case 1: ((xi) source).f(index);
                break;

                default: ((zi) source).a(index);
                break;
            }

            size -= 1;
            // Clearing the flag sends a second remove without an intervening next to the hi.p
            // call.
            canRemove = false;
        } else {
            hi.p("Call next() before removing an element.");
        }
    }
}
