/*
 * Immutable pair of two values. It compares equal to any TransitionContext whose getFirst and
 * getSecond match under SharedHelpers.safeEquals, not only to another Pair.
 */
package unnamed;

public final class Pair implements TransitionContext {
   public final Object first;

   public final Object second;

   public Pair(Object first, Object second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object getFirst() {
      return this.first;
   }

   @Override
   public final Object getSecond() {
      return this.second;
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof TransitionContext) {
         TransitionContext pair = (TransitionContext) other;
         if (SharedHelpers.safeEquals(this.first, pair.getFirst()) && SharedHelpers.safeEquals(this.second, pair.getSecond())) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      Object value = this.first;
      int secondHash = 0;
      int firstHash;
      if (value != null) {
         firstHash = value.hashCode();
      } else {
         firstHash = 0;
      }

      value = this.second;
      if (value != null) {
         secondHash = value.hashCode();
      }

      // Null values count as 0: hashes 2 and 5 give 2 * 31 + 5 = 67, and (null, null) gives 0.
      return firstHash * 31 + secondHash;
   }
}
