package unnamed;

public final class ContinuationState extends wd0 {
    public Object result;
    public int labelBits;

    public ContinuationState(vd0 continuation) {
        super(continuation);
    }

    /**
     * Keeps the value it was resumed with, re-enters gh2.b, and always reports suspension to its
     * caller.
     */
    @Override
    public final Object u(Object obj) {
        this.result = obj;
        // Flag the continuation as resumed before re-entering the suspend function.
        this.labelBits |= Integer.MIN_VALUE;
        gh2.b(null, null, this);
        return ef0.COROUTINE_SUSPENDED;
    }
}
