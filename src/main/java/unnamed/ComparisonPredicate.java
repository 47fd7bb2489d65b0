/*
 * Evaluates a float test on comparator, chosen by kind: kind 0 checks first < second, and every
 * other kind checks first > 0. Example: the pair (1.5, 1.0) gives false for kind 0 and true
 * otherwise. comparator must be set before compute is called.
 */
package unnamed;

public final class ComparisonPredicate implements ResultSupplier {
   public final byte kind;
   public FloatPair comparator;

   public ComparisonPredicate(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object compute() {
      byte selector = this.kind;
      boolean initial = false;
      FloatPair pair = this.comparator;
      boolean result = initial;
      switch (selector) {
         case 0:
            if (pair.first.floatValue() < pair.second.floatValue()) {
               result = true;
            }

            return result;
         default:
            result = initial;
            if (pair.first.floatValue() > 0.0F) {
               result = true;
            }
      }

      return result;
   }
}
