package unnamed

import kotlinx.serialization.Serializable

/** Bytes sent and received through the tunnel in the current session. */
@Serializable
data class ConnectionStats(@JvmField val upBytes: Long = 0L, @JvmField val downBytes: Long = 0L)

