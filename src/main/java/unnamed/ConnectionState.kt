package unnamed

/**
 * The phase of the VPN service as the controller and the UI see it; the service publishes it
 * through [VpnStateHolder.serviceState].
 */
enum class ConnectionState {
    INVALID,
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    REASSERTING,
    DISCONNECTING,
    ;

    /** A start, a re-establishment or a stop is under way. */
    fun isTransitioning(): Boolean = this == CONNECTING || this == REASSERTING || this == DISCONNECTING

    /** A tunnel is up or being brought up, so the engine may carry traffic. */
    fun isActive(): Boolean = this == CONNECTED || this == CONNECTING || this == REASSERTING
}

typealias ServiceState = ConnectionState
