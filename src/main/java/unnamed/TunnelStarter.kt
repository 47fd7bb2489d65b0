/*
 * Starts the tunnel for one start request under the service's start lock. It loads the system
 * trust store, establishes the VPN interface, hands the interface's file descriptor to the native
 * runtime and records the handle it returns. Every failure goes to failStart with this generation
 * and returns.
 */
package unnamed

import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.tunnel.ZrayVpnService
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class TunnelStarter(
    private val vpnService: ZrayVpnService,
    private val generation: Long,
    private val profile: TunnelStartRequest
) {

    suspend operator fun invoke() {
        vpnService.mutex.withLock {
            // A newer start request bumps startGeneration, so a stale request quits here without
            // touching the service.
            if (vpnService.generation.get() != generation) return
            try {
                withContext(Dispatchers.IO) { ZrayNative.INSTANCE.refreshTrustRoots() }
            } catch (exception: Exception) {
                vpnService.onConnectionError(generation, "Android's trusted certificates could not be loaded: ${exception.message}")
                return
            }
            // Checked again because loading certificates can take long enough for a newer request
            // to supersede this one.
            if (vpnService.generation.get() != generation) return
            val descriptor = try {
                vpnService.establishTunnel(profile.perAppRouting)
            } catch (exception: Exception) {
                vpnService.onConnectionError(generation, "The VPN interface could not be created: ${exception.message}")
                return
            }
            if (descriptor == null) {
                vpnService.onConnectionError(generation, "Android refused to create the VPN interface. Check that another VPN is not active.")
                return
            }

            // Ownership of the descriptor passes to the native runtime.
            val fd = descriptor.detachFd()
            val configJson = profile.config
            val profilePath = File(vpnService.noBackupFilesDir, "browser-profiles.json").absolutePath
            // The callback is tagged with this start's generation before the runtime receives it.
            val callback = TunnelCallback().also { it.service = vpnService; it.generation = generation }
            val handle = ZrayNative.INSTANCE.start(configJson, fd, 1500, null, profilePath, callback)
            // A zero handle means the runtime did not start, and coreHandle and the published
            // config are set only after a nonzero handle.
            if (handle == 0L) {
                vpnService.onConnectionError(generation, "The embedded ZrayCore runtime could not start.")
                return
            }
            vpnService.nativeHandle = handle
            VpnStateHolder.activeConfig.value = profile.config
            ZrayVpnService.log("Using configuration routing")
        }
    }
}
