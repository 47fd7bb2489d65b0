package unnamed

/**
 * One [[dns.servers]] entry of the engine config (ConfigGenerator): race and domains are left out
 * when empty; hostEntry pins a DoH server's host name to its resolved address in [dns.hosts].
 */
class DnsServer(
    @JvmField val address: String,
    @JvmField val race: List<String> = emptyList(),
    @JvmField val domains: List<String> = emptyList(),
    @JvmField val viaProxy: Boolean = false,
    @JvmField val hostEntry: HostEntry? = null,
)

class HostEntry(@JvmField val hostname: String, @JvmField val address: String)
