/*
 * Resume state for a suspended FenceFlow.collect call: it records the resumed value and label, and
 * on resumption passes itself back into collect so that call can carry on.
 */
package unnamed;

public final class FenceFlowContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    /**
     * Holds the FenceFlow whose collect is re-entered on resume; the continuation argument goes to
     * the superclass and is not stored here.
     */
    public final FenceFlow continuation;

    public FenceFlowContinuation(FenceFlow flow, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.continuation = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering FenceFlow.collect with this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.continuation.collect(null, this);
    }
}
