package unnamed

import kotlinx.serialization.Serializable

/** A server's last measured latency in milliseconds; null when it did not answer. */
@Serializable
data class ServerLatency(@JvmField val latency: Double? = null)
