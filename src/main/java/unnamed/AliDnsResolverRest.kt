package unnamed

// AliDnsResolver.kt's resolver part, not built: the clients for the endpoint's resolver mode
// (SOCKS, the system resolver recording reported addresses, AliDNS lookups pinned into a client).
// It needs ResolverEndpoint, ResolverMode, SocksOptions, RecordingSystemDns, AliDnsHttp,
// AliDnsLookup (whose lookup body is DnsLookupCoroutine's), PublicAddressFilter, ProbeLog,
// ProbeReport and PinnedAddressDns, which are in no first-commit file, and no built file calls
// it. Moved here unchanged from AliDnsResolver.kt (a92 is okhttp's OkHttpClient).

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.coroutineScope

object AliDnsResolverRest {
    /**
     * Created on the first read of value; the default lazy mode is synchronized, so every branch
     * of resolve starts from the same instance.
     */
    val clientHolder: Lazy<a92> = lazy { a92() }

    /**
     * A separate instance, created independently of clientHolder.
     */
    val fallbackClientHolder: Lazy<a92> = lazy { a92() }

    /**
     * Builds a client for the endpoint's resolver mode. In AliDNS mode the client is pinned to the
     * public addresses AliDNS returned; `null` when they add nothing to what the system resolver
     * already reported for the host.
     */
    @Throws(UnknownHostException::class)
    suspend fun resolve(
        chain: ResolverEndpoint,
        reportedPrivateIps: ConcurrentHashMap<String, Set<String>>,
        caller: ProbeLog?
    ): a92? {
        val source = chain.mode
        val host = chain.host
        if (source is ResolverMode.Socks) {
            val socksPort = source.port
            val builder =
                clientHolder
                    .value
                    .a()
            // The loopback proxy address is created unresolved, so building it does no lookup.
            builder.e(Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved("127.0.0.1", socksPort)))
            builder.g(SocksOptions.current())
            return builder.a()
        }
        if (source == ResolverMode.SystemDns) {
            val builder =
                clientHolder
                    .value
                    .a()
            builder.d(RecordingSystemDns(host, reportedPrivateIps))
            return builder.a()
        }
        // Any other mode throws, so the three branches above must cover every ResolverMode.
        if (source != ResolverMode.AliDns) {
            throw NoWhenBranchMatchedException()
        }
        val aliDnsClient = AliDnsHttp.client
        // coroutineScope waits for all work started by AliDnsLookup and rethrows its failure.
        val dns = coroutineScope(AliDnsLookup(host, aliDnsClient))
        val publicIps =
            dns
                .mapNotNull { PublicAddressFilter.filter(it) }
                .distinct()
        if (publicIps.isEmpty()) {
            caller?.append(ProbeReport.lines(chain.label() + ": no public address"))
            throw UnknownHostException("AliDNS gave no public address for ${chain.host}")
        }
        // Nothing to add when the system resolver already reported every one of these addresses.
        val known = reportedPrivateIps[chain.host] ?: emptySet()
        // Example: stored {a, b} and publicIps [a] returns null; an empty or missing entry always
        // leads to a pinned client.
        if (known.isNotEmpty() && known.containsAll(publicIps)) {
            caller?.append(listOf("${chain.label()}: same addresses as the system resolver, skipped", ""))
            return null
        }
        val builder =
            clientHolder
                .value
                .a()
        builder.d(PinnedAddressDns(chain.host, publicIps.map { InetAddress.getByName(it) }))
        return builder.a()
    }
}
