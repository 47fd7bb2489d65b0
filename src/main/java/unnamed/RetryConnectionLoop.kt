package unnamed

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update

private const val TAG = "VPXSupport"

suspend fun StateHolder2.retryConnectionLoop() {
    val updateAddress = body
    val eventMap = support
    var isDirect = false
    // Monotonic milliseconds, so the attempt duration ignores wall-clock changes.
    var forwarder = System.nanoTime() / 1_000_000L

    try {
        address.finishAuthenticationAttempt(
            currentTimeSeconds = System.currentTimeMillis() / 1000L,
            host = host,
        )
        SupportConnector.serve(holder) { direct -> isDirect = direct }
        updateStatus { it.copy(connected = true) }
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
        val retryAt = eventMap.schedulePostError(
            currentTimeMs = System.nanoTime() / 1_000_000L,
            hostFailure = isDirect,
        )
        updateStatus { it.copy(connected = false) }
        Log.i(TAG, "Support (${if (isDirect) "direct" else "VPN"}): connection failed; retry backoff ${retryAt / 1000L}s")
        (parentRef.value as ConnectionHolder).supportState.update { it.copy(error = SupportError.CONNECTION) }
    } finally {
        // Runs on every exit, including cancellation.
        isRefreshing = false
        updateAddress.value += 1L
    }
}
