package unnamed

import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * The traffic of one usage session, saved as tunnelTrafficSession, so the totals carry on across
 * engine and service restarts until the user disconnects.
 */
@Serializable
data class TrafficSession(
    @JvmField val id: String = UUID.randomUUID().toString(),
    @JvmField val totals: TrafficTotals = TrafficTotals(),
)

typealias UsageRecord = TrafficSession
