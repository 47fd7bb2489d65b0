/*
 * Continuation for a suspending call into DispatchersProvider.p, holding fields for that call's
 * state.
 */
package unnamed;

public final class SuspendContinuation3 extends Continuation2 {
    public Coroutine sessionState;
    public StateHolder requestState;
    public TraversalState responseState;
    public Object argument;
    public int suspendFlags;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.argument = obj;
        // Sets the top bit while keeping the lower flag bits, then calls p again with null for the
        // other arguments and this object last.
        this.suspendFlags |= Integer.MIN_VALUE;
        return DispatchersProvider.p(null, null, null, null, this);
    }

    public SuspendContinuation3(Continuation continuation) {
        super(continuation);
    }
}
