package unnamed

import android.content.Context
import android.content.Intent
import com.cyvato.vpx.tunnel.ZrayVpnService

/** Hands a start request to the VPN service and starts it in the foreground with CONNECT. */
object TunnelServiceLauncher {
    const val ACTION_CONNECT = "com.cyvato.vpx.action.CONNECT"

    fun start(context: Context, request: TunnelStartRequest) {
        VpnStateHolder.pendingRequest = request
        context.startForegroundService(Intent(context, ZrayVpnService::class.java).setAction(ACTION_CONNECT))
    }
}
