/*
 * Builds the VPN service's ongoing notification from the saved connection summary and retry state,
 * and formats its byte counts. The title follows the status, and the text joins whichever of
 * server name, detail and traffic apply. Tapping opens the main activity, and a disconnect action
 * aimed at the VPN service is added in every phase except disconnected and disconnecting.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.cyvato.vpx.R
import com.cyvato.vpx.tunnel.ZrayVpnService

/**
 * The ongoing notification of the VPN service on the "connection" channel: the connection phase,
 * the server, and while connected the traffic; tapping opens the app, and its action disconnects.
 */
fun buildConnectionNotification(
    context: Context,
    snapshot: ConnectionGlanceState,
    retry: ConnectionRetryState?,
): Notification {
    val title = when (snapshot.status) {
        ConnectionStatus.DISCONNECTED -> context.getString(R.string.ready_to_connect)
        ConnectionStatus.CONNECTING -> context.getString(R.string.connecting)
        // A connected tunnel whose check has not passed (yet) shows as reconnecting.
        ConnectionStatus.CONNECTED ->
            if (retry == null || retry.status == VerificationStatus.VERIFIED) {
                context.getString(R.string.connected)
            } else {
                context.getString(R.string.reconnecting)
            }
        ConnectionStatus.RECONNECTING -> context.getString(R.string.reconnecting)
        ConnectionStatus.DISCONNECTING -> context.getString(R.string.disconnecting)
    }
    // Null or blank server names and details are skipped, so with neither present and the tunnel
    // not connected no content text is set.
    val parts = mutableListOf<String>()
    snapshot.serverName?.takeIf { it.isNotBlank() }?.let(parts::add)
    snapshot.detail?.takeIf { it.isNotBlank() }?.let(parts::add)
    if (snapshot.status == ConnectionStatus.CONNECTED) {
        // Traffic is shown only while CONNECTED, even when the title reads reconnecting because
        // the check has not passed.
        parts.add("↑ ${formatBytes(snapshot.sentBytes)} ↓ ${formatBytes(snapshot.receivedBytes)}")
    }
    val open = PendingIntent.getActivity(
        context,
        0,
        Intent().setClassName(context, "com.cyvato.vpx.MainActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )
    val builder = Notification.Builder(context, "connection")
        .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_lock_lock)
        .setContentTitle(title)
        .setContentIntent(open)
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .setShowWhen(false)
        .setCategory(Notification.CATEGORY_SERVICE)
    if (parts.isNotEmpty()) builder.setContentText(parts.joinToString(" · "))
    if (snapshot.status != ConnectionStatus.DISCONNECTED && snapshot.status != ConnectionStatus.DISCONNECTING) {
        val stop = PendingIntent.getService(
            context,
            1,
            Intent(context, ZrayVpnService::class.java).setAction("com.cyvato.vpx.action.DISCONNECT"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        builder.addAction(Notification.Action.Builder(null, context.getString(R.string.disconnect), stop).build())
    }
    return builder.build()
}

/** A byte count in B, KB, MB or GB with one decimal above bytes. */
private fun formatBytes(bytes: Long): String {
    // Counts below 1024, negative ones included, print as whole bytes without a decimal.
    if (bytes < 1024) return "$bytes B"
    val units = listOf("KB", "MB", "GB", "TB")
    var value = bytes / 1024.0
    var unit = 0
    // TB is the largest unit, so larger values stay in TB; for example, 1536 bytes gives 1.5 KB
    // and 5242880 gives 5.0 MB.
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    // Locale.ROOT keeps the decimal separator a dot whatever the device locale.
    return String.format(java.util.Locale.ROOT, "%.1f %s", value, units[unit])
}
