/*
 * Growable list of primitive longs. size counts the used slots of elements, and equality, hashing
 * and text look only at those slots, ignoring spare capacity.
 */
package unnamed;

import androidx.collection.LongSetKt;
import java.util.Arrays;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class LongList {
    public int size;
    public long[] elements;

    public LongList(int initialCapacity) {
        // A zero capacity shares the library's empty long array, which the first add replaces with
        // a one-slot array.
        this.elements = initialCapacity == 0 ? LongSetKt.getEmptyLongArray() : new long[initialCapacity];
    }

    public LongList() {
        this(16);
    }

    public final void add(long v) {
        int newSize = this.size + 1;
        long[] calendarStub = this.elements;
        long[] calendarStub2;
        if (calendarStub.length < newSize) {
            // Grows to 1.5 times the old capacity, or to just enough when that falls short, e.g.
            // 16 slots become 24 on the 17th add, and 0 becomes 1.
            calendarStub2 = Arrays.copyOf(calendarStub, Math.max(newSize, calendarStub.length * 3 / 2));
            this.elements = calendarStub2;
        } else {
            calendarStub2 = calendarStub;
        }
        calendarStub2[this.size] = v;
        this.size++;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof LongList)) return false;
        LongList that = (LongList) other;
        if (that.size != this.size) return false;
        long[] a = this.elements;
        long[] b = that.elements;
        // Walks indices 0 to size - 1; an empty range means two empty lists are equal.
        IntRange g = RangesKt.until(0, size);
        int first = g.getFirst();
        int last = g.getLast();
        if (first > last) return true;
        while (a[first] == b[first]) {
            if (first == last) return true;
            first++;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long[] av = this.elements;
        int sizeValue = this.size;
        int h = 0;
        // Each element's hash is multiplied by 31 and summed, so order does not change the result,
        // e.g. [1, 2] and [2, 1] hash alike.
        for (int i = 0; i < sizeValue; i++) h += Long.hashCode(av[i]) * 31;
        return h;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        long[] calendarStub = this.elements;
        int sizeValue = this.size;
        for (int calendarStub2 = 0; calendarStub2 < sizeValue; calendarStub2++) {
            long currentValue = calendarStub[calendarStub2];
            if (calendarStub2 == -1) {
                sb.append((CharSequence) "...");
                break;
            }
            if (calendarStub2 != 0) sb.append((CharSequence) ", ");
            sb.append(currentValue);
        }
        sb.append((CharSequence) "]");
        return sb.toString();
    }
}
