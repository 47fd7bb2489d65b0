package unnamed;

public final class ResumableContinuation
        extends Continuation2 {
    public int label;
    public final FlowSource owner;
    public Object result;

    public ResumableContinuation(FlowSource owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the high bit of label, then re-enters collect with this continuation. The call
        // always reports suspended.
        this.label |= Integer.MIN_VALUE;
        this.owner.collect(null, this);
        return SuspendMarker.COROUTINE_SUSPENDED;
    }
}
