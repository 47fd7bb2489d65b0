/*
 * Indexed slot storage that grows on demand; the array reference is volatile, so readers pick up a
 * grown copy once it has been published.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ConcurrentSlotArray {
   private volatile AtomicReferenceArray<Object> array;

   public ConcurrentSlotArray(int capacity) {
      this.array = new AtomicReferenceArray<Object>(capacity);
   }

   public final int size() {
      return this.array.length();
   }

   public final Object at(int index) {
      AtomicReferenceArray current = this.array;
      Object value;
      // Indexes past the end read as null. A negative index reaches AtomicReferenceArray, which
      // throws IndexOutOfBoundsException.
      if (index < current.length()) {
         value = current.get(index);
      } else {
         value = null;
      }

      return value;
   }

   public final void ensureSet(int index, Slot slot) {
      AtomicReferenceArray<Object> current = this.array;
      int length = current.length();
      if (index < length) {
         current.set(index, slot);
      } else {
         // grow to index + 1 or to twice the old length, whichever is larger
         int required = index + 1;
         // The old slots are copied before the new array is published. Example: length 4 and index
         // 9 give max(10, 8) = 10; length 4 and index 5 give 8; length 0 and index 0 give 1.
         int doubled = length * 2;
         AtomicReferenceArray<Object> grown = new AtomicReferenceArray<Object>(required < doubled ? doubled : required);

         for (int i = 0; i < length; ++i) {
            grown.set(i, current.get(i));
         }

         grown.set(index, slot);
         this.array = grown;
      }
   }
}
