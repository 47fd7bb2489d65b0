package unnamed

import android.os.SystemClock

/**
 * Throttles a repeated write: a forced call always passes, any other passes at most once per
 * interval.
 */
class EdgeGate(private val intervalMillis: Long = 5000L) {
    private var lastAllowed = Long.MIN_VALUE

    @Synchronized
    fun allow(force: Boolean): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (!force && lastAllowed != Long.MIN_VALUE && now - lastAllowed < intervalMillis) return false
        lastAllowed = now
        return true
    }
}
