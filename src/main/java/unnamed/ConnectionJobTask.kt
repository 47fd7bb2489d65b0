package unnamed

import android.os.SystemClock
import com.cyvato.vpx.tunnel.ZrayVpnService
import kotlinx.coroutines.CoroutineScope

/** Seconds to the next automatic retry after the 1st, 2nd, ... failed check; the last repeats. */
val RETRY_DELAYS_SECONDS = longArrayOf(5L, 10L, 30L, 60L, 120L)

/**
 * The stall check (TunnelEvent.STALL; in the sources a branch of ConnectionCoroutine case 2, which
 * is not built): a pass keeps the verified state and only restarts the stall timing; a failure
 * hands over to the path check (VpnPathCheckAction mode 0), which checks again and schedules the
 * automatic retry.
 */
fun ConnectionJobTask(service: ZrayVpnService, generation: Long): suspend CoroutineScope.() -> Unit = {
    if (service.retryToken != null && isCurrent(service, generation)) {
        val result = PathVerifier.waitUntilUsable(VpnStateHolder.proxyPort.value)
        if (isCurrent(service, generation)) {
            if (result is UsableResult) {
                service.trafficSnapshot()?.let { sample ->
                    synchronized(service.lock) {
                        service.sessionCounters.record(sample, SystemClock.uptimeMillis() / 1000.0)
                    }
                }
            } else {
                VpnPathCheckAction(service, generation, 0)(this)
            }
        }
    }
}

private fun isCurrent(service: ZrayVpnService, generation: Long): Boolean =
    service.generation.get() == generation && !service.stopped && service.nativeHandle != 0L
