package unnamed

/** Traffic totals seen at a time, in seconds. */
data class TrafficSample(val stats: TrafficTotals, val atSeconds: Double)

/**
 * Stall detection for one session: the tunnel counts as stalled when apps kept sending for 20 s
 * while nothing came back.
 */
class SessionCounters {
    /** The last sample at which the server was heard from or apps were idle; null restarts timing. */
    var baseline: TrafficSample? = null

    fun isStalled(stats: TrafficTotals, nowSeconds: Double): Boolean {
        val base = baseline
        // A first sample, a reply from the server, a counter reset or idle apps restart the timing.
        if (base == null || stats.rxBytes != base.stats.rxBytes || stats.txBytes <= base.stats.txBytes) {
            record(stats, nowSeconds)
            return false
        }
        return nowSeconds - base.atSeconds >= STALL_SECONDS
    }

    fun record(stats: TrafficTotals, nowSeconds: Double) {
        baseline = TrafficSample(stats, nowSeconds)
    }

    companion object {
        const val STALL_SECONDS = 20.0
    }
}
