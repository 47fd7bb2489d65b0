/*
 * Waits, with a timeout, for a signal delivered through an ActionJob registered in pendingJobs,
 * and cancels its scope on close. waitForSignal adds a fresh job and runs SignalAwaitLambda under
 * withTimeoutOrNull. It removes the job again after success, timeout or error.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

class SignalWaiter : AutoCloseable {
    var scope: ScopeContext? = null
    var pendingJobs: CopyOnWriteArrayList<Any?>? = null

    // Returns true when the signal came before the timeout.
    fun waitForSignal(timeoutMillis: Long, continuation: ContinuationImpl): Any? {
        val list = pendingJobs
        // A frame with the sign bit of label set is a resumption of this call; clearing the bit
        // reuses that frame instead of allocating a new one.
        val frame: WaitForSignalContinuation =
            if (continuation is WaitForSignalContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                continuation.label = continuation.label - Int.MIN_VALUE
                continuation
            } else {
                WaitForSignalContinuation(this, continuation)
            }
        var outcome = frame.result
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val job: ActionJob?
        when (frame.label) {
            0 -> {
                ResultKt.throwOnFailure(outcome)
                job = ActionJob()
                // pendingJobs must be set before the call, or this throws.
                list!!.add(job)
                val waitLambda = SignalAwaitLambda(job, null, 0)
                frame.job = job
                frame.label = 1
                outcome = try {
                    TimeoutKt.withTimeoutOrNull(timeoutMillis, waitLambda, frame)
                } catch (e: Throwable) {
                    list!!.remove(job)
                    throw e
                }
                if (outcome === suspended) return suspended
            }

            1 -> {
                job = frame.job
                try {
                    ResultKt.throwOnFailure(outcome)
                } catch (e: Throwable) {
                    list!!.remove(job)
                    throw e
                }
            }

            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // withTimeoutOrNull yields null on timeout, so a null outcome returns false.
        val signaled = outcome != null
        list!!.remove(job)
        return signaled
    }

    override fun close() {
        CoroutineScopeFactory.cancel(scope, null)
    }
}
