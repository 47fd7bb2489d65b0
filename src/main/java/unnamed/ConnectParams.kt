package unnamed

/** The routing mode restored at start. */
class RoutingConfig {
    @JvmField var mode: RoutingMode = RoutingMode.FULL_TUNNEL
}

/** What the application hands the controller before its observers start. */
class ConnectParams {
    @JvmField var tunnel: TunnelController? = null
    @JvmField var routingConfig: RoutingConfig = RoutingConfig()
    @JvmField var logs: LogSnapshot = LogSnapshot(emptyList(), emptyList(), emptyList())
    @JvmField var index: CacheIndex? = null
}
