/*
 * Prepares access to a service endpoint: it normalizes URLs to https, builds requests with device
 * headers, reads bodies under a size cap, and maps error statuses to ServerRejection values.
 * resolve picks how the host is resolved: through a local SOCKS proxy, through a system resolver
 * handed the shared reportedPrivateIps map, or through AliDNS lookups pinned into a client. That
 * map links the modes, because AliDNS mode compares its addresses with what is stored there for
 * the same host. Every client starts from the lazily created clientHolder instance.
 */
package unnamed

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URI
import java.net.UnknownHostException
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.coroutineScope

object AliDnsResolver {
    /**
     * Volatile, so a write from one thread is seen by reads on other threads.
     */
    @Volatile
    var lastHost: String? = null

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
     * Inserts a `toml` segment after `neo` when the segment that follows is not already a known
     * kind, then upgrades `http` to `https`. Returns `null` unless the result is an `https` URL
     * with a host. The query and the fragment are kept as they are.
     */
    @JvmStatic
    fun normalizeUrl(input: String): String? {
        // A parse failure leaves canon null, so no segment is inserted and the raw input is parsed
        // again below.
        val canon = runCatching { URI(input.trim()) }.getOrNull()
        val withToml =
            canon?.let { uri ->
                uri.rawPath
                    ?.split('/')
                    ?.let { parts ->
                        val i = parts.indexOf("neo")
                        // Only the first "neo" counts: "/api/neo/v1" splits to ["", "api", "neo",
                        // "v1"], i is 2 and the path becomes "/api/neo/toml/v1"; "/neo", "/neo/"
                        // and "/neo/toml-direct/x" are left unchanged.
                        if (i < 0 || i + 1 >= parts.size ||
                            parts[i + 1].isEmpty() || parts[i + 1] in TOML_SCHEMES
                        ) {
                            null
                        } else {
                            (parts.toMutableList().apply { add(i + 1, "toml") })
                                .joinToString("/")
                                .let { rebuildUri(it, uri) }
                        }
                    }
            }
        // withToml is also null when rebuildUri finds no scheme or authority, and the original
        // input is used then.
        val target = runCatching { URI((withToml ?: input).trim()) }.getOrNull() ?: return null
        var scheme = target.scheme?.lowercase(Locale.ROOT) ?: return null
        if (scheme == "http") {
            scheme = "https"
        }
        if (scheme != "https") {
            return null
        }
        val host = target.host
        if (host.isNullOrEmpty()) {
            return null
        }
        return runCatching {
            // Only scheme, user info, host and port go through the multi-argument constructor
            // (port -1 means none); the path, query and fragment are appended raw so their
            // existing percent escapes are not quoted a second time.
            val base = URI(scheme, target.rawUserInfo, target.host, target.port, null, null, null).toString()
            val path = target.rawPath ?: ""
            val query = target.rawQuery?.let { "?$it" } ?: ""
            val fragment = target.rawFragment?.let { "#$it" } ?: ""
            base + path + query + fragment
        }.getOrNull()
    }

    /**
     * Segments that count as already present after "neo", so normalizeUrl inserts nothing before
     * them.
     */
    val TOML_SCHEMES = setOf("toml", "toml-direct")

    /** Maps an error response to a [ServerRejection]; a 403 only counts as a suspension when it carries a reason header. */
    @JvmStatic
    fun parseRejection(code: Int, headers: y51): ServerRejection {
        val suspensionReason = headers.a("X-Suspension-Reason")
        if (code == 403 && suspensionReason != null) {
            val statusReason = headers.a("X-Status-Reason")
            val pausedUntilHeader = headers.a("X-Paused-Until")
            // The reason is lowercased and cut to 64 characters; a blank status reason becomes
            // null, and a longer one is cut to 280.
            val reason = suspensionReason.trim().lowercase(Locale.ROOT).take(64)
            val detail = statusReason?.trim()?.take(280)?.takeIf { it.isNotEmpty() }
            val pausedAt =
                pausedUntilHeader
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        // Characters matched by the cleanup pattern are stripped before ISO offset
                        // parsing; an unparsable value becomes null instead of failing the whole
                        // mapping.
                        val cleaned = SuspensionInfo.TIMESTAMP_CLEANUP.replace(it, "")
                        runCatching {
                            OffsetDateTime.parse(cleaned, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant()
                        }.getOrNull()
                    }
            // The end time only matters for a pause.
            val pausedUntil = pausedAt?.takeIf { reason == "paused" }?.toEpochMilli()
            return ServerRejection.Suspended(SuspensionInfo(reason, detail, pausedUntil))
        }
        // A 403 without the suspension header lands here as OtherStatus(403).
        return when (code) {
            404 -> ServerRejection.NotFound
            429 -> ServerRejection.RateLimited
            430 -> ServerRejection.Status430
            else -> ServerRejection.OtherStatus(code)
        }
    }

    /**
     * A fresh builder receives the URL, then the device id, device name, fixed platform value and
     * the device's user agent.
     */
    @JvmStatic
    fun buildRequest(url: String, device: DeviceInfo): ng {
        val builder = tk()
        builder.t(url)
        builder.n(DEVICE_ID_HEADER, device.id)
        builder.n(DEVICE_NAME_HEADER, device.name)
        builder.n(PLATFORM_HEADER, PLATFORM_VALUE)
        builder.n("User-Agent", device.userAgent)
        return builder.e()
    }

    /** Reads the whole stream; returns `null` as soon as more than [limit] bytes have been read. */
    @JvmStatic
    @Throws(IOException::class)
    fun readLimited(stream: InputStream, limit: Long): ByteArray? {
        val out = ByteArrayOutputStream()
        // Fixed 64 KiB read buffer; the output grows only as data arrives.
        val buffer = ByteArray(65536)
        var total = 0L
        while (true) {
            val read = stream.read(buffer)
            if (read < 0) {
                return out.toByteArray()
            }
            // The count is checked before writing, so with limit 100 a stream of exactly 100 bytes
            // is returned, while 101 bytes gives null and the rest of the stream is left unread.
            total += read.toLong()
            if (total > limit) {
                return null
            }
            out.write(buffer, 0, read)
        }
    }

    @JvmStatic
    fun rebuildUri(newPath: String, uri: URI): String? {
        // A URI with no authority or scheme, such as a relative one, yields null; the new path is
        // inserted exactly as given.
        val authority = uri.rawAuthority ?: return null
        val scheme = uri.scheme ?: return null
        val query = uri.rawQuery?.let { "?$it" } ?: ""
        val fragment = uri.rawFragment?.let { "#$it" } ?: ""
        return "$scheme://$authority$newPath$query$fragment"
    }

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

private const val DEVICE_ID_HEADER = "X-Device-ID"

private const val DEVICE_NAME_HEADER = "X-Device-Name"

private const val PLATFORM_HEADER = "X-Platform"

private const val PLATFORM_VALUE = "Android"
