package unnamed

import android.app.Service
import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.tunnel.ZrayVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/**
 * Stops the engine and the service. Under the service mutex the handle is zeroed first, so no
 * reload or status query reaches a stopped engine, then the engine is stopped; then DISCONNECTED
 * is published with the session's traffic, and the service leaves the foreground and stops.
 */
fun DisconnectTask(service: ZrayVpnService, generation: Long): suspend CoroutineScope.() -> Unit = {
    service.mutex.withLock {
        val handle = service.nativeHandle
        service.nativeHandle = 0L
        VpnStateHolder.proxyPort.value = 0
        VpnStateHolder.activeConfig.value = null
        if (handle != 0L) runCatching { ZrayNative.INSTANCE.stop(handle) }
    }
    if (service.generation.get() == generation) {
        service.publishState(
            VpnStateHolder.connectionInfo.value
                .withPhase(ConnectionStatus.DISCONNECTED, VpnStateHolder.trafficStats.value)
                .copy(detail = null, connectedSince = 0L),
            true,
        )
        VpnStateHolder.setConnectionState(ConnectionState.DISCONNECTED)
        ZrayVpnService.log("Disconnected")
        // The monitoring loop that publishes the log lines has stopped; publish the last ones.
        TunnelLogger.INSTANCE.publishStats()
    }
    service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    service.stopSelf()
}
