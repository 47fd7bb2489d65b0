/*
 * Posts one notification for a support reply. An explicit intent for the main activity, carrying
 * the open-support action, is wrapped in a PendingIntent that taps deliver. The notification shows
 * the reply's text under the support title.
 */
package unnamed

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.cyvato.vpx.R

/** Posts a new support reply on the "support" channel; tapping it opens the chat. */
object SupportNotifier {
    /**
     * This id is fixed, so each new reply replaces the previous notification instead of adding a
     * second one.
     */
    const val NOTIFICATION_ID = 3
    const val ACTION_OPEN_SUPPORT = "com.cyvato.vpx.OPEN_SUPPORT"

    fun notifyReply(context: Context, message: ChatMessage) {
        // By class name while MainActivity is not in the build.
        val intent = Intent(ACTION_OPEN_SUPPORT)
            .setClassName(context, "com.cyvato.vpx.MainActivity")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent for every reply and
        // refreshes it each time.
        val pending = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The notification is posted on the "support" channel, and autoCancel removes it once it
        // is tapped.
        val notification = Notification.Builder(context, "support")
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(context.getString(R.string.support))
            .setContentText(message.text)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        context.getSystemService(NotificationManager::class.java)!!.notify(NOTIFICATION_ID, notification)
    }
}
