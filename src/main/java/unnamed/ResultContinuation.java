package unnamed;

public final class ResultContinuation extends CompletionHandlerNode {
    public CancellableResumeTarget continuation;

    @Override
    public final boolean isCancellable() {
        return false;
    }

    @Override
    public final void resumeWithError(Throwable throwable) {
        // Reads the job's own state; the throwable argument is not used to pick the result.
        Object e = getJob().getState();

        ResumeTarget continuation = this.continuation;
        if (e instanceof FailedState) {
            continuation.resumeWith(ResultFailures.create(((FailedState) e).cause));
        } else {
            continuation.resumeWith(StateValues.unbox(e));
        }
    }
}
