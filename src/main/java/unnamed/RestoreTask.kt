package unnamed

import com.cyvato.vpx.tunnel.ZrayVpnService
import kotlinx.coroutines.CoroutineScope

/**
 * After a sticky restart or an always-on start, rebuilds the start request from the saved
 * configuration, server and per-app routing, and connects, unless a connect or disconnect came
 * first.
 */
fun RestoreTask(service: ZrayVpnService, generation: Long): suspend CoroutineScope.() -> Unit = {
    if (service.generation.get() == generation && !service.stopped) {
        val settings = service.settings
        val config = settings.preferences.getString("zrayConfiguration", null)
        if (config.isNullOrBlank()) {
            settings.setTunnelError("Set up your account in the app first.")
            service.disconnect(false)
        } else {
            val location = settings.getSelectedServerLocation()
            val request = TunnelStartRequest(
                config,
                settings.preferences.getString("selectedServerName", null) ?: location?.name,
                location?.countryCode,
                settings.getPerAppRouting(),
            )
            ZrayVpnService.log("Restoring the tunnel after a restart")
            service.connect(request)
        }
    }
}
