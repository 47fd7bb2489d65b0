/*
 * A BiFunction whose behavior is chosen by kind. A kind of 0 delegates to PrimaryIntCombiner, any
 * other kind delegates to SecondaryIntCombiner, and the result is cast to Integer.
 */
package unnamed;

import java.util.function.BiFunction;

public final class IntBinaryOp implements BiFunction
{
    public final byte kind;

    public IntBinaryOp(final byte kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object apply(final Object o, final Object o2) {
        switch (this.kind) {
            default: {
                return (Integer) SecondaryIntCombiner.INSTANCE.combine(o, o2);
            }
            case 0: {
                return (Integer) PrimaryIntCombiner.INSTANCE.combine(o, o2);
            }
        }
    }
}
