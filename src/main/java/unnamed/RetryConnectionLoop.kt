package unnamed

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update

private const val TAG = "VPXSupport"

suspend fun SupportManager.retryConnectionLoop() {
    val eventMap = retryPolicy
    var isDirect = false
    // Monotonic milliseconds, so the attempt duration ignores wall-clock changes.
    var forwarder = System.nanoTime() / 1_000_000L

    try {
        val key = requestPublicKey()
        state.update { it.copy(publicKey = key) }
        SupportConnector.serve(this) { direct -> isDirect = direct }
        state.update { it.copy(publicKey = key, syncedAt = System.currentTimeMillis() / 1000L, error = null) }
        eventMap.reset()
    } catch (exp: CancellationException) {
        throw exp
    } catch (exp: Exception) {
        // Stops here if the coroutine was cancelled, so a failure caused by cancellation schedules
        // no retry.
        currentCoroutineContext().ensureActive()
        // Resets the backoff when the attempt ran for at least five minutes.
        if (System.nanoTime() / 1_000_000L - forwarder >= 300_000L) {
            eventMap.reset()
        }
        val retryAt = eventMap.scheduleBackoff(System.nanoTime() / 1_000_000L, isDirect)
        Log.i(TAG, "Support (${if (isDirect) "direct" else "VPN"}): connection failed; retry backoff ${retryAt / 1000L}s")
        state.update { it.copy(error = SupportError.CONNECTION) }
    }
}
