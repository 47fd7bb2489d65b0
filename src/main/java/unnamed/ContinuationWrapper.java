/*
 * Continuation that re-enters TimedSuspender.await when resumed: it stores the resume value in
 * result, sets the top bit of labelBits, then calls delegate.await with 0L and itself.
 */
package unnamed;

public final class ContinuationWrapper extends ContinuationImpl {
    public LongRef holder;
    public Object result;
    public int labelBits;
    public final TimedSuspender delegate;

    public ContinuationWrapper(TimedSuspender delegate, ContinuationImpl continuation) {
        super(continuation);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelBits |= Integer.MIN_VALUE;
        return delegate.await(0L, this);
    }
}
