package unnamed;

public final class SuspendContinuation2 extends ContinuationBase {
    public Object result;
    /**
     * The sign bit is set on each resume. invokeSuspend touches no other bits.
     */
    public int label;

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Flags the continuation as resumed before re-entering the suspending call.
        this.label |= 0x80000000;
        return Continuations.awaitResult(null, this);
    }

    public SuspendContinuation2(final ContinuationRef continuation) {
        super(continuation);
    }
}
