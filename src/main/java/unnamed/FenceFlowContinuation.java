package unnamed;

public final class FenceFlowContinuation extends wd0 {
    public Object result;
    public int label;
    public final FenceFlow continuation;

    public FenceFlowContinuation(FenceFlow flow, vd0 continuation) {
        super(continuation);
        this.continuation = flow;
    }

    @Override
    public final Object u(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering FenceFlow.a with this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.continuation.a(null, this);
    }
}
