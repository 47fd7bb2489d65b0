/*
 * An immutable list node that keeps up to 32 elements in one array. Every update copies the array
 * and returns a new leaf. An update that would exceed 32 elements instead returns a
 * PersistentVectorTrie built from a 32-element array plus a new 32-slot array holding the
 * overflow. No method here writes into an existing elements array, which lets get, indexOf and
 * listIterator read it directly and lets filter return this when nothing is removed.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

public final class PersistentVectorLeaf extends PersistentVectorBase {
   public final Object[] elements;
   /**
    * A shared zero-length leaf, returned whenever a removal or filter leaves nothing.
    */
   public static final PersistentVectorLeaf EMPTY = new PersistentVectorLeaf(new Object[0]);

   @Override
   public final int getSize() {
      Object[] elements = this.elements;
      return elements.length;
   }

   @Override
   public final PersistentVectorBase insertAt(int i, Object obj) {
      Object[] elements = this.elements;
      // i may equal the size, which means inserting at the end; that case is handed to append.
      CommonUtils.checkPositionIndex(i, elements.length);
      if (i == elements.length) {
         return this.append(obj);
      } else {
         Object[] array;
         if (elements.length < 32) {
            array = new Object[elements.length + 1];
            // Copies the elements before i, then shifts the rest up by one. Inserting x at 1 into
            // [a,b,c] gives [a,x,b,c].
            ArrayUtils.copyInto(elements, array, 0, i, 6);
            ArrayUtils.copyRange(elements, array, i + 1, i, elements.length);
            array[i] = obj;
            return new PersistentVectorLeaf(array);
         } else {
            // A full leaf spills its last element into a new tail.
            array = Arrays.copyOf(elements, elements.length);
            // Elements from i to 30 shift up by one, and the old element 31 becomes the first tail
            // slot. The result has size 33.
            ArrayUtils.copyRange(elements, array, i + 1, i, elements.length - 1);
            array[i] = obj;
            Object last = elements[31];
            Object[] array2 = new Object[32];
            array2[0] = last;
            return new PersistentVectorTrie(array, array2, elements.length + 1, 0);
         }
      }
   }

   @Override
   public final PersistentVectorBase append(Object obj) {
      Object[] elements = this.elements;
      if (elements.length < 32) {
         Object[] array = Arrays.copyOf(elements, elements.length + 1);
         array[elements.length] = obj;
         return new PersistentVectorLeaf(array);
      } else {
         Object[] array = new Object[32];
         array[0] = obj;
         // A full leaf is passed as is, and the new element starts a fresh 32-slot array; the size
         // becomes 33.
         return new PersistentVectorTrie(elements, array, elements.length + 1, 0);
      }
   }

   @Override
   public final PersistentVectorBase appendAll(Collection collection) {
      Object[] elements = this.elements;
      // For example, 30 elements plus 2 stay a single leaf, while 30 plus 3 go through the
      // builder.
      if ((elements.length + collection.size()) <= 32) {
         Object[] array = Arrays.copyOf(elements, elements.length + collection.size());
         int i = elements.length;
         Iterator iterator = collection.iterator();

         while (iterator.hasNext()) {
            Object next = iterator.next();
            array[i] = next;
            ++i;
         }

         return new PersistentVectorLeaf(array);
      } else {
         PersistentVectorBuilder builder = this.builder();
         builder.addAll(collection);
         PersistentVectorBase result = builder.build();
         return result;
      }
   }

   @Override
   public final PersistentVectorBuilder builder() {
      return new PersistentVectorBuilder(this, null, this.elements, 0);
   }

   @Override
   public final PersistentVectorBase filter(ElementFilter predicate) {
      Object[] elements = this.elements;
      int newLength = elements.length;
      Object[] result = elements;
      boolean copied = false;

      // Removes the elements that the predicate matches. The array is copied only at the first
      // match, and newLength starts at that index. Later non-matching elements are moved down. For
      // [a,b,c,d] with b matching, the result is [a,c,d] with newLength 3.
      for (int index = 0; index < elements.length; ++index) {
         Object obj = elements[index];
         if ((Boolean) predicate.matches(obj)) {
            if (!copied) {
               result = Arrays.copyOf(elements, elements.length);
               copied = true;
               newLength = index;
            }
         } else if (copied) {
            result[newLength++] = obj;
         }
      }

      // No match leaves newLength at the full length, so this leaf is returned unchanged.
      if (newLength == elements.length) {
         return this;
      } else if (newLength == 0) {
         return PersistentVectorLeaf.EMPTY;
      } else {
         return new PersistentVectorLeaf(ArrayUtils.copyOfRange(result, 0, newLength));
      }
   }

   @Override
   public final PersistentVectorBase removeAt(int i) {
      Object[] elements = this.elements;
      CommonUtils.checkElementIndex(i, elements.length);
      // Removing the only element returns the shared EMPTY leaf rather than a new empty array.
      if (elements.length == 1) {
         return PersistentVectorLeaf.EMPTY;
      } else {
         Object[] array = Arrays.copyOf(elements, elements.length - 1);
         // Shifts the elements after i down by one. Removing index 1 from [a,b,c] gives [a,c].
         ArrayUtils.copyRange(elements, array, i, i + 1, elements.length);
         return new PersistentVectorLeaf(array);
      }
   }

   @Override
   public final Object get(int i) {
      Object[] elements = this.elements;
      CommonUtils.checkElementIndex(i, elements.length);
      return elements[i];
   }

   @Override
   public final PersistentVectorBase setAt(int i, Object obj) {
      Object[] elements = this.elements;
      CommonUtils.checkElementIndex(i, elements.length);
      Object[] array = Arrays.copyOf(elements, elements.length);
      array[i] = obj;
      return new PersistentVectorLeaf(array);
   }

   @Override
   public final int indexOf(Object obj) {
      return ArrayUtils.indexOfElement(this.elements, obj);
   }

   @Override
   public final int lastIndexOf(Object obj) {
      Object[] elements = this.elements;
      int i;
      // Scans from the end. A null is matched by identity, anything else by equals, and -1 comes
      // back when nothing matches or the leaf is empty.
      if (obj == null) {
         i = elements.length - 1;
         if (i >= 0) {
            while (true) {
               int i2 = i - 1;
               if (elements[i] == null) {
                  return i;
               }

               if (i2 < 0) {
                  break;
               }

               i = i2;
            }
         }
      } else {
         i = elements.length - 1;
         if (i >= 0) {
            while (true) {
               int i2 = i - 1;
               if (obj.equals(elements[i])) {
                  return i;
               }

               if (i2 < 0) {
                  break;
               }

               i = i2;
            }
         }
      }

      return -1;
   }

   @Override
   public final ListIterator listIterator(int i) {
      Object[] elements = this.elements;
      CommonUtils.checkPositionIndex(i, elements.length);
      // The iterator reads this leaf's own array, which is never written to. The fence orders that
      // assignment before the iterator is returned.
      ListIteratorImpl iterator = new ListIteratorImpl(i, elements.length, (byte) 0);
      iterator.elements = elements;
      VarHandle.storeStoreFence();
      return iterator;
   }

   public PersistentVectorLeaf(Object[] elements) {
      this.elements = elements;
   }
}
