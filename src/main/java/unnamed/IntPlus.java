/*
 * A two-argument function that adds two numbers as ints, exposed as the shared PLUS instance.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class IntPlus extends FunctionReferenceImpl implements Function2 {
   public static final IntPlus PLUS = new IntPlus(2, int.class, "plus", "plus(I)I", 0);

   public IntPlus(int arity, Class owner, String name, String signature, int flags) {
      super(arity, owner, name, signature, flags);
   }

   @Override
   public final Object invoke(Object first, Object second) {
      int value = ((Number)first).intValue();
      // Both arguments are narrowed with intValue, and the sum wraps on overflow; for example,
      // Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE. The result is returned boxed as an
      // Integer.
      return value + ((Number)second).intValue();
   }
}
