package unnamed

import com.cyvato.vpx.tunnel.ZrayVpnService

/**
 * Waits until the retry deadline, refreshing the notification every second,
 * then starts a new connection unless a newer action or connection attempt
 * has taken over.
 */
suspend fun TaskScope.VpnRetryJob(
    settings: VerificationResult,
    vpnService: ZrayVpnService,
    generation: Long,
) {
    val retryDeadlineMs = settings.retryDeadline
    // Without a deadline no retry is scheduled.
    if (retryDeadlineMs == null) return

    while (SchedulerUtils.isActive(this)) {
        // Checked once a second, so the retry may start up to a second past the deadline.
        if (System.currentTimeMillis() >= retryDeadlineMs) {
            break
        }

        DelayHelper.delayMillis(1000L)
        vpnService.updateNotification()
    }

    // Retry only if no newer connection attempt has started
    if (vpnService.generation.get() == generation && vpnService.nativeHandle != 0L) {
        if (vpnService.settings.load() != settings) {
            ZrayVpnService.log("Automatic retry cancelled by a newer action")
            return
        }

        // The deadline is cleared before storing, so the stored settings no longer show a pending
        // retry.
        val retrying = settings.copy(retryDeadline = null)
        vpnService.settings.store(retrying)
        AppState.update(retrying)
        vpnService.startConnectionJob(generation, StallReason.RETRY)
    }
}
