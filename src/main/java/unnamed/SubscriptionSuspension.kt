package unnamed

import java.time.Instant
import kotlinx.serialization.Serializable

/**
 * A suspension the service reported for the account (403 with X-Suspension-Reason). [reasonCode]
 * is the lowercased reason (at most 64 characters), [message] the service's own text
 * (X-Status-Reason, at most 280 characters) and [pausedUntil] the end of a "paused" suspension in
 * epoch milliseconds. Saved in preferences as subscriptionSuspension.
 */
@Serializable
class SubscriptionSuspension(
    @JvmField val reasonCode: String,
    @JvmField val message: String? = null,
    val pausedUntil: Long? = null,
) {
    /** Names this suspension: a new reason, text or end time gives a new id. */
    val id: String get() = listOf(reasonCode, message ?: "", pausedUntil?.toString() ?: "").joinToString("|")

    /** The reason whose code is [reasonCode]; an unknown code is OTHER. */
    val reason: ServiceRecord get() = ServiceRecord.entries.firstOrNull { it.code == reasonCode } ?: ServiceRecord.OTHER

    /** When a pause ends, or null. */
    val resumesAt: Instant? get() = pausedUntil?.let { Instant.ofEpochMilli(it) }

    override fun equals(other: Any?): Boolean =
        other is SubscriptionSuspension && other.reasonCode == reasonCode && other.message == message &&
            other.pausedUntil == pausedUntil

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "SubscriptionSuspension(reasonCode=$reasonCode, message=$message, pausedUntil=$pausedUntil)"
}
