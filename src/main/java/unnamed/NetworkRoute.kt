package unnamed

/** How a download reaches the network: directly, or through the tunnel's local SOCKS proxy. */
sealed interface NetworkRoute

/** Straight to the network, with no proxy. */
object DirectRoute : NetworkRoute

/** Through the local SOCKS proxy of the running tunnel on 127.0.0.1:[port]. */
data class ProxiedRoute(val port: Int) : NetworkRoute
