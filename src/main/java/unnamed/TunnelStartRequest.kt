package unnamed

/**
 * What the service needs to start a tunnel: the engine configuration, the server shown to the
 * user, its country and the per-app routing of the VPN interface.
 */
data class TunnelStartRequest(
    val config: String,
    val serverName: String?,
    val countryCode: String?,
    val perAppRouting: PerAppRouting,
)

typealias ConnectionRequest = TunnelStartRequest
