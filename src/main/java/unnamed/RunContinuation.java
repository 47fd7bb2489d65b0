package unnamed;

public final class RunContinuation extends Continuation2 {
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and keeps the low bits.
        label |= Integer.MIN_VALUE;
        SuspendRunner.run(null, null, this);
        // Always reports suspension, whatever SuspendRunner.run returned.
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }

    public RunContinuation(Continuation c) {
        super(c);
    }
}
