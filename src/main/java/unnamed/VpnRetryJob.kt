package unnamed

import com.cyvato.vpx.tunnel.ZrayVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Waits until the retry deadline, refreshing the notification every second,
 * then starts a new connection unless a newer action or connection attempt
 * has taken over.
 */
suspend fun CoroutineScope.VpnRetryJob(
    settings: RetrySchedule,
    vpnService: ZrayVpnService,
    generation: Long,
) {
    val retryDeadlineMs = settings.retryAt
    // Without a deadline no retry is scheduled.
    if (retryDeadlineMs == null) return

    while (isActive) {
        // Checked once a second, so the retry may start up to a second past the deadline.
        if (System.currentTimeMillis() >= retryDeadlineMs) {
            break
        }

        delay(1000L)
        vpnService.notifyUpdate()
    }

    // Retry only if no newer connection attempt has started
    if (vpnService.generation.get() == generation && vpnService.nativeHandle != 0L) {
        if (vpnService.settings.getConnectionRetryState() != settings) {
            ZrayVpnService.log("Automatic retry cancelled by a newer action")
            return
        }

        // The deadline is cleared before storing, so the stored settings no longer show a pending
        // retry.
        val retrying = settings.copy(retryAt = null)
        vpnService.settings.setConnectionRetryState(retrying)
        VpnStateHolder.emitEvent(retrying)
        vpnService.launchConnectionJob(generation, StallReason.RETRY)
    }
}
