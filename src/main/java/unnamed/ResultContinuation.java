/*
 * A job completion handler that resumes a CancellableContinuation with the job's final outcome. If
 * the job completed exceptionally, the continuation receives a failure Result carrying the cause.
 * Otherwise it receives the unboxed completion value.
 */
package unnamed;

public final class ResultContinuation extends kotlinx.coroutines.JobNode {
    public kotlinx.coroutines.CancellableContinuationImpl continuation;

    @Override
    public final boolean getOnCancelling() {
        // Returning false means the handler runs on final completion rather than when cancellation
        // begins.
        return false;
    }

    @Override
    public final void invoke(Throwable throwable) {
        // The outcome is read from the job's state rather than from the throwable argument.
        Object e = getJob().getState$kotlinx_coroutines_core();

        kotlin.coroutines.Continuation continuation = this.continuation;
        if (e instanceof kotlinx.coroutines.CompletedExceptionally) {
            continuation.resumeWith(kotlin.ResultKt.createFailure(((kotlinx.coroutines.CompletedExceptionally) e).cause));
        } else {
            continuation.resumeWith(kotlinx.coroutines.JobSupportKt.unboxState(e));
        }
    }
}
