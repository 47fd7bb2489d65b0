package unnamed;

public final class ResumeContinuation extends Continuation2 {

    public Object result;
    public int label;
    public final FlowSource owner;

    public ResumeContinuation(FlowSource owner, SuspendContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit in label flags that collect is being re-entered with this continuation.
        this.label |= Integer.MIN_VALUE;

        return this.owner.collect(null, this);
    }
}
