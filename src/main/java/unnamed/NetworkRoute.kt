package unnamed

import java.net.InetSocketAddress
import java.net.Proxy

/** How a download reaches the network: directly, or through the tunnel's local SOCKS proxy. */
sealed interface NetworkRoute {
    fun proxy(): Proxy
}

/** Straight to the network, with no proxy. */
object DirectRoute : NetworkRoute {
    override fun proxy(): Proxy = Proxy.NO_PROXY
}

/** Through the local SOCKS proxy of the running tunnel on 127.0.0.1:[port]. */
data class ProxiedRoute(val port: Int) : NetworkRoute {
    // A numeric literal, so building the address does no lookup.
    override fun proxy(): Proxy = Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", port))
}
