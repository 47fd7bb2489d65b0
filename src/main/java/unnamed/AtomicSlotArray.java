/*
 * A growable array of object slots indexed by an int id, backed by an AtomicReferenceArray held in
 * a volatile field. Reads take one snapshot of the field and return null for any id past its end.
 * A write within range sets the slot in place, while a write past the end copies everything into a
 * larger array and installs that array.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class AtomicSlotArray {
    private volatile AtomicReferenceArray<Object> array;

    public final int getSize() {
        return array.length();
    }

    public AtomicSlotArray(int initialSize) {
        array = new AtomicReferenceArray<>(initialSize);
    }

    public final Object getSlot(int id) {
        AtomicReferenceArray<Object> currentArray = array;
        return id < currentArray.length() ? currentArray.get(id) : null;
    }

    public final void putSlot(int id, Object value) {
        AtomicReferenceArray<Object> oldArray = array;
        int oldSize = oldArray.length();
        if (id < oldSize) {
            oldArray.set(id, value);
            return;
        }

        // The new size is double the old size or just big enough to fit id, whichever is larger:
        // with size 4, id 5 gives 8 and id 11 gives 12.
        int newSize = id + 1 < oldSize * 2 ? oldSize * 2 : id + 1;
        AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<>(newSize);
        for (int i = 0; i < oldSize; i++) {
            newArray.set(i, oldArray.get(i));
        }
        newArray.set(id, value);
        // The new array is assigned only after the old slots and the new value have been copied
        // into it.
        this.array = newArray;
    }
}
