/*
 * Value key of six longs: equals matches only another LongKey whose six fields are all equal, and
 * hashCode folds the fields in order.
 */
package unnamed;

public final class LongKey {
   public long first;

   public long second;

   public long third;

   public long fourth;

   public long fifth;

   public long sixth;

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (other != null && other instanceof LongKey) {
         LongKey key = (LongKey) other;
         if (this.first == key.first && this.second == key.second
               && this.third == key.third && this.fourth == key.fourth
               && this.fifth == key.fifth && this.sixth == key.sixth) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      long first = this.first;
      // Starts from first's hash times 31, passes second through fifth in turn to
      // Formatter2.hashObject with multiplier 31, then adds sixth's hash.
      return Long.hashCode(this.sixth) + Formatter2.hashObject(this.fifth, Formatter2.hashObject(this.fourth, Formatter2.hashObject(this.third, Formatter2.hashObject(this.second, Long.hashCode(first) * 31, 31), 31), 31), 31);
   }
}
