package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Registered for [Intent.ACTION_TIME_CHANGED] ("android.intent.action.TIME_SET"): after the clock
 * was set, the last check no longer holds, so it is dropped and the clock checked again.
 */
class TimeChangeReceiver(private val controller: MeasurementController) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_TIME_CHANGED) return
        controller.reset()
        controller.post()
    }
}
