package unnamed;

public final class FlowCollectionContinuation extends ContinuationBase {
    public FlowSource receiver;
    public CollectStep step;
    public CollectScope scope;
    public CollectState state;
    public int label;
    public Object savedValue;
    public Object result;
    public final FlowSource owner;

    public FlowCollectionContinuation(FlowSource owner, ContinuationRef completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label is set before collect is re-entered with this continuation,
        // marking the call as a resume.
        this.label |= Integer.MIN_VALUE;
        this.owner.collect(null, this);
        return SuspendMarker.COROUTINE_SUSPENDED;
    }
}
