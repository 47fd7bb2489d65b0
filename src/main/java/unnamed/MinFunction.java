/*
 * Function reference to Math.min over ints. invoke converts both arguments through
 * Number.intValue, which truncates, so 2.9 and 3 give 2, and returns the smaller value boxed.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class MinFunction extends FunctionReferenceImpl implements Function2 {

    public static final MinFunction MIN = new MinFunction(2, Math.class, "min", "min(II)I", 1);

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        int left = ((Number) obj1).intValue();
        int right = ((Number) obj2).intValue();
        return Integer.valueOf(Math.min(left, right));
    }

    public MinFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
