package unnamed;

/**
 * Suspend lambda that reports whether the received float is above zero. Zero, negatives and NaN
 * all yield false.
 */
public final class ThresholdCheckContinuation extends en3 implements f11 {
    public float threshold;

    public ThresholdCheckContinuation(int arity, vd0 completion) {
        super(arity, completion);
    }

    @Override
    public Object g(Object value, Object completion) {
        float floatValue = ((java.lang.Number) value).floatValue();
        return ((ThresholdCheckContinuation) r((vd0) completion, floatValue)).u(z04.a);
    }

    @Override
    public vd0 r(vd0 completion, Object value) {
        // Each invocation gets a fresh instance, so one call's threshold never leaks into another.
        var d = new ThresholdCheckContinuation(2, completion);
        d.threshold = ((java.lang.Number) value).floatValue();
        return d;
    }

    @Override
    public Object u(Object $result) {
        final var coroutine_suspended = ef0.COROUTINE_SUSPENDED;
        o22.F($result);
        return Boolean.valueOf(threshold > 0.0f);
    }
}
