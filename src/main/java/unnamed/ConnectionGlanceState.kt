package unnamed

import kotlinx.serialization.Serializable

/** The connection phase shown at a glance (tile, saved state); the tile switches on this order. */
@Serializable
enum class ConnectionStatus {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    DISCONNECTING,
}

typealias LinkStatus = ConnectionStatus

/**
 * The saved connection summary (key connectionGlanceState): status, detail line, server name and
 * country, when the connection came up, and the byte counts carried across restarts.
 */
@Serializable
data class ConnectionGlanceState(
    @JvmField val status: ConnectionStatus = ConnectionStatus.DISCONNECTED,
    @JvmField val detail: String? = null,
    @JvmField val serverName: String? = null,
    @JvmField val countryCode: String? = null,
    @JvmField val connectedSince: Long = 0L,
    @JvmField val receivedBytes: Long = 0L,
    @JvmField val sentBytes: Long = 0L,
)

typealias ConnectionInfo = ConnectionGlanceState
