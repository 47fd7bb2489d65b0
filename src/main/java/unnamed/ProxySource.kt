package unnamed

import java.net.InetAddress
import kotlinx.serialization.Serializable

/**
 * The DNS upstream a rocket config names: a DoH server (host, optional port and path) or a plain
 * resolver when path is null.
 */
@Serializable
data class ProxySource(@JvmField val host: String, @JvmField val port: Int? = null, @JvmField val path: String? = null) {
    /** Looks the host up once (blocking), so the config can pin it; an IP literal stays as it is. */
    fun resolve(): ResolvedProxy {
        val address = runCatching { InetAddress.getByName(host).hostAddress }.getOrNull()
        return ResolvedProxy(this, address)
    }
}

/** A ProxySource with the address its host resolved to, or null when the lookup failed. */
@Serializable
data class ResolvedProxy(@JvmField val source: ProxySource, @JvmField val address: String? = null)
