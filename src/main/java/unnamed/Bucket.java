/*
 * Groups an int key with an index array and two StageInfo entries, built from low and high, that
 * share the same output index.
 */
package unnamed;

import com.google.zxing.ResultPoint;

public final class Bucket {
      public final int key;
      public final ResultPoint[] entries;
      public final int[] indices;

      public Bucket(int key, int low, int high, int outputIndex, int[] indices) {
         this.key = key;
         this.indices = indices;

         this.entries = new ResultPoint[]{
                 new ResultPoint(low, (float) outputIndex),
                 new ResultPoint(high, (float) outputIndex)
         };
      }

      @Override
      public final boolean equals(Object o) {
         // Equality and hash depend on key alone, so buckets with the same key but different
         // entries or indices count as duplicates in sets and maps.
         if (!(o instanceof Bucket other)) return false;
         return this.key == other.key;
      }

      @Override
      public final int hashCode() {
         return key;
      }
   }
