/*
 * Adapts one of two integer merge functions to BiFunction: kind 0 uses PrimaryIntMerger and any
 * other kind uses SecondaryIntMerger. Each result is cast to Integer, so a non-Integer result
 * throws ClassCastException.
 */
package unnamed;

import java.util.function.BiFunction;

public final class IntBiFunctionAdapter implements BiFunction {
   public final byte kind;

   public IntBiFunctionAdapter(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object apply(Object first, Object second) {
      switch (this.kind) {
         case 0:
            PrimaryIntMerger primary = PrimaryIntMerger.INSTANCE;
            return (Integer)primary.invoke(first, second);
         default:
            SecondaryIntMerger secondary = SecondaryIntMerger.INSTANCE;
            return (Integer)secondary.invoke(first, second);
      }
   }
}
