package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 300_000 ms is five minutes.
 */
private const val COOLDOWN_MS = 300_000L

class ConnectionHolder {
    lateinit var settings: TunnelController
    lateinit var scope: CoroutineScope2
    lateinit var address: ProxyInfo
    lateinit var supportState: MutableStateFlow<SupportState>
    lateinit var store: RocketStore
    lateinit var hostState: MutableStateFlow<ProxyInfo>
    lateinit var retryPolicy: RetryPolicy
    lateinit var detailState: MutableStateFlow<SupportFileStore?>
    lateinit var statusState: MutableStateFlow<FileStore?>

    @Volatile
    var job: StateHolder2? = null
    lateinit var monitor: SupportMonitor

    /**
     * Returns once statusState holds a non-null value, or silently after the cooldown; a timeout
     * is not thrown.
     */
    suspend fun waitForRetry() {
        withTimeoutOrNull(COOLDOWN_MS) {
            statusState.first { it != null }
        }
    }
}
