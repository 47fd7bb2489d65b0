package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 300_000 ms is five minutes.
 */
private const val COOLDOWN_MS = 300_000L

open class ConnectionHolder {
    lateinit var tunnel: TunnelController
    lateinit var scope: CoroutineScope
    lateinit var state: MutableStateFlow<SupportState>
    lateinit var store: SupportStore
    val retryPolicy = RetryBackoff()
    lateinit var counter: MutableStateFlow<Int>
    lateinit var ready: MutableStateFlow<Boolean>

    /**
     * Returns once ready is true (the stored state is loaded), or silently after the cooldown; a timeout
     * is not thrown.
     */
    suspend fun waitForRetry() {
        withTimeoutOrNull(COOLDOWN_MS) {
            ready.first { it }
        }
    }
}
