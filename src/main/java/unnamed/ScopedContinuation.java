/*
 * Continuation that saves each resumed result, sets the top bit of state while keeping its lower
 * bits, and passes itself back to scope.run.
 */
package unnamed;

public final class ScopedContinuation extends ContinuationImpl {
    public Object value;
    public int state;
    public final ContinuationScope scope;

    public ScopedContinuation(ContinuationScope scope, Continuation parent) {
        super(parent);
        this.scope = scope;
    }

    @Override
    public final Object resume(Object result) {
        this.value = result;
        this.state |= Integer.MIN_VALUE;
        return this.scope.run(null, this);
    }
}
