package unnamed

/**
 * The traffic session of a connect: record as it was at connect (restored when the system revokes
 * the VPN), the totals carried over engine restarts, the last raw engine counters, and the current
 * session with the published totals.
 */
class UsageCheckpoint(val record: TrafficSession, @Volatile var carriedTotals: TrafficTotals) {
    @Volatile
    var activeCounterBase: TrafficTotals? = null

    @Volatile
    var snapshot: TrafficSession = record
}
