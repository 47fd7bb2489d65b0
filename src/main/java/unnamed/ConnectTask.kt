package unnamed

import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.tunnel.ZrayVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Starts the engine for one connect generation, then finishes the start: publishes the local SOCKS
 * port, marks the connectivity check as under way, shows the tunnel as connected, and starts the
 * monitoring loop and the first connectivity check. A newer connect or a disconnect in between
 * makes it stop quietly.
 */
fun ConnectTask(service: ZrayVpnService, generation: Long, request: TunnelStartRequest): suspend CoroutineScope.() -> Unit = {
    TunnelStarter(service, generation, request)()
    val handle = service.nativeHandle
    if (handle != 0L && service.generation.get() == generation && !service.stopped) {
        val port = withContext(Dispatchers.IO) { ZrayNative.INSTANCE.localSocksPort(handle) }
        TunnelRegistry.proxyPort.value = port
        val token = service.retryToken
        if (token != null) {
            // A saved check of this token keeps its attempt count, so retries keep backing off.
            val saved = service.settings.getConnectionRetryState()?.takeIf { it.cancellationToken == token }
            val attempting = ConnectionRetryState(token, saved?.attempt ?: 0, VerificationStatus.ATTEMPTING)
            service.settings.setConnectionRetryState(attempting)
            TunnelRegistry.setPendingRetry(attempting)
        }
        service.publishState(
            TunnelRegistry.connectionInfo.value.copy(
                status = ConnectionStatus.CONNECTED,
                connectedSince = System.currentTimeMillis(),
            ),
            true,
        )
        TunnelRegistry.setServiceState(ConnectionState.CONNECTED)
        ZrayVpnService.log("Tunnel started${if (port > 0) "; local proxy on port $port" else ""}")
        service.monitorJob?.cancel()
        service.monitorJob = service.scope.launch { TrafficMonitorLoop(this, service, generation) }
        service.launchConnectionJob(generation, TunnelEvent.START)
    }
}
