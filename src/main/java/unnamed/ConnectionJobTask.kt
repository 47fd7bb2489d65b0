package unnamed

import android.os.SystemClock
import com.cyvato.vpx.tunnel.ZrayVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Seconds to the next automatic retry after the 1st, 2nd, ... failed check; the last repeats. */
val RETRY_DELAYS_SECONDS = longArrayOf(5L, 10L, 30L, 60L, 120L)

/**
 * Checks that the running tunnel of this generation reaches the Internet. A pass marks the
 * connection verified; a stall check that passes only restarts the stall timing. A failure keeps
 * the tunnel, counts the attempt and schedules an automatic retry with a growing delay.
 */
fun ConnectionJobTask(service: ZrayVpnService, event: TunnelEvent, generation: Long): suspend CoroutineScope.() -> Unit = {
    val token = service.retryToken
    if (token != null && isCurrent(service, generation)) {
        val saved = service.settings.getConnectionRetryState()?.takeIf { it.cancellationToken == token }
        val attempt = saved?.attempt ?: 0
        // A stall check runs in the background: the verified state stays visible meanwhile.
        if (event != TunnelEvent.STALL) {
            val attempting = ConnectionRetryState(token, attempt, VerificationStatus.ATTEMPTING)
            service.settings.setConnectionRetryState(attempting)
            TunnelRegistry.setPendingRetry(attempting)
        }
        val error = PathVerifier.waitUntilUsable(TunnelRegistry.proxyPort.value)
        if (isCurrent(service, generation)) {
            if (error == null) {
                if (event == TunnelEvent.STALL) {
                    service.trafficSnapshot()?.let { sample ->
                        synchronized(service.lock) {
                            service.sessionCounters.record(sample, SystemClock.uptimeMillis() / 1000.0)
                        }
                    }
                } else {
                    val verified = ConnectionRetryState(token, 0, VerificationStatus.VERIFIED)
                    service.settings.setConnectionRetryState(verified)
                    TunnelRegistry.setPendingRetry(verified)
                    service.settings.setTunnelError(null)
                    service.publishState(
                        TunnelRegistry.connectionInfo.value.copy(status = ConnectionStatus.CONNECTED, detail = null),
                        true,
                    )
                    TunnelRegistry.setServiceState(ConnectionState.CONNECTED)
                    ZrayVpnService.log("Connection verified")
                }
            } else {
                val message = "The connection is up, but the Internet could not be reached through it."
                ZrayVpnService.log("$message ($error)")
                val next = attempt + 1
                val delaySeconds = RETRY_DELAYS_SECONDS[minOf(next, RETRY_DELAYS_SECONDS.size) - 1]
                val waiting = ConnectionRetryState(
                    token,
                    next,
                    VerificationStatus.WAITING,
                    System.currentTimeMillis() + delaySeconds * 1000L,
                )
                service.settings.setConnectionRetryState(waiting)
                TunnelRegistry.setPendingRetry(waiting)
                service.settings.setTunnelError(message)
                service.publishState(
                    TunnelRegistry.connectionInfo.value.copy(status = ConnectionStatus.RECONNECTING),
                    true,
                )
                TunnelRegistry.setServiceState(ConnectionState.CONNECTING)
                ZrayVpnService.log("Automatic retry in ${delaySeconds}s attempt=$next")
                service.retryJob?.cancel()
                service.retryJob = service.scope.launch { VpnRetryJob(waiting, service, generation) }
            }
        }
    }
}

private fun isCurrent(service: ZrayVpnService, generation: Long): Boolean =
    service.generation.get() == generation && !service.stopped && service.nativeHandle != 0L
