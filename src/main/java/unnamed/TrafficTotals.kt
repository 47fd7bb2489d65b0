package unnamed

import kotlinx.serialization.Serializable

/** Engine traffic counters as ZrayNative.stats reports them: packets and bytes each way. */
@Serializable
data class TrafficTotals(
    @JvmField val txPackets: Long = 0L,
    @JvmField val txBytes: Long = 0L,
    @JvmField val rxPackets: Long = 0L,
    @JvmField val rxBytes: Long = 0L,
)

typealias TrafficStats = TrafficTotals
typealias UsageCounters = TrafficTotals
