package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import com.cyvato.vpx.tunnel.ZrayVpnService

/**
 * Leaving device idle (doze) may have cut the tunnel's connections without the engine noticing,
 * so a verified running tunnel is checked again once the device wakes.
 */
class DeviceIdleReceiver(private val service: ZrayVpnService) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED) return
        val power = context.getSystemService(PowerManager::class.java) ?: return
        if (power.isDeviceIdleMode) return
        if (service.nativeHandle == 0L || service.stopped) return
        if (VpnStateHolder.retryState.value?.status != VerificationStatus.VERIFIED) return
        if (service.connectionJob?.isActive == true || service.retryJob?.isActive == true) return
        ZrayVpnService.log("Device left idle mode; checking the connection")
        service.launchConnectionJob(service.generation.get(), TunnelEvent.STALL)
    }
}
