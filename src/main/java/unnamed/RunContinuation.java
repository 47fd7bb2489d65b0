package unnamed;

public final class RunContinuation extends Continuation2 {
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and keeps the low bits.
        label |= Integer.MIN_VALUE;
        // Reports whatever SuspendRunner.run returned, suspension or a finished value.
        return SuspendRunner.run(null, null, this);
    }

    public RunContinuation(Continuation c) {
        super(c);
    }
}
