package unnamed;

/**
 * Key built from six packed longs. equals and hashCode both read all six fields, so any new field
 * must be added to both.
 */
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
         int sentinel = PackedValues.sentinel;
         // Each field is compared through PackedLong.areEqual rather than ==, so equality follows
         // that helper's rule for every field.
         if (PackedLong.areEqual(this.first, key.first) && PackedLong.areEqual(this.second, key.second)
               && PackedLong.areEqual(this.third, key.third) && PackedLong.areEqual(this.fourth, key.fourth)
               && PackedLong.areEqual(this.fifth, key.fifth) && PackedLong.areEqual(this.sixth, key.sixth)) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      long first = this.first;
      int sentinel = PackedValues.sentinel;
      // The fields are folded in order with multiplier 31. Swapping two fields' values generally
      // changes the hash.
      return Long.hashCode(this.sixth) + Hashing.combine(this.fifth, Hashing.combine(this.fourth, Hashing.combine(this.third, Hashing.combine(this.second, Long.hashCode(first) * 31, 31), 31), 31), 31);
   }
}
