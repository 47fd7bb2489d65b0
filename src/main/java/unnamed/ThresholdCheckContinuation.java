/*
 * Suspend lambda that reports whether a number is positive. invoke converts its argument to float,
 * builds a new instance holding it through create, and runs that instance's body at once.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ThresholdCheckContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public float threshold;

    public ThresholdCheckContinuation(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public Object invoke(Object value, Object completion) {
        float floatValue = ((java.lang.Number) value).floatValue();
        // Each call runs on a new instance, so the threshold field of the receiver itself is not
        // read here.
        return ((ThresholdCheckContinuation) create(floatValue, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        var d = new ThresholdCheckContinuation(2, completion);
        d.threshold = ((java.lang.Number) value).floatValue();
        return d;
    }

    @Override
    public Object invokeSuspend(Object $result) {
        final var coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        // Zero, negative values and NaN give false; 0.5 gives true.
        return Boolean.valueOf(threshold > 0.0f);
    }
}
