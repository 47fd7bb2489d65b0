/*
 * Scope coroutine that returns false for every child cancellation, so it never reports a child's
 * failure as handled by itself.
 */
package unnamed;

public final class UnhandledErrorHandler extends kotlinx.coroutines.internal.ScopeCoroutine {
    @Override
    public final boolean childCancelled(Throwable th) {
        return false;
    }

    public UnhandledErrorHandler(kotlin.coroutines.Continuation resumeHandle, kotlin.coroutines.CoroutineContext executionContext) {
        super(executionContext, resumeHandle);
    }
}
