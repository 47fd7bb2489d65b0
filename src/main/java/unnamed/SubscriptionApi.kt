package unnamed

import java.net.URI
import java.util.Locale
import okhttp3.Headers

/** A fetched subscription: the normalized URL it came from and its catalog. */
class FetchedSubscription(val url: String, val catalog: SubscriptionCatalog)

/**
 * The subscription service. A subscription URL has the form https://host/.../neo/toml/<token>;
 * the host and the token name the account.
 */
object SubscriptionApi {
    /** Responses are read up to 8 MiB (8 x 1024 x 1024 bytes). */
    const val MAX_RESPONSE_BYTES = 8_388_608L

    /**
     * Downloads the catalog with the device headers and returns it with the normalized URL. Every
     * step is logged to [log]. Throws SubscriptionRevokedException (404),
     * SubscriptionSuspendedException (403 with a suspension reason) or SubscriptionRequestException.
     */
    fun fetch(url: String, client: ClientInfo, log: (List<String>) -> Unit): FetchedSubscription {
        // An unusable URL fails before any request is sent.
        val target = AliDnsResolver.normalizeUrl(url) ?: fail(log, SubscriptionRequestException("invalid service URL"))
        val headers = AliDnsResolver.buildRequest(target, client).headers.toMap()
        val reply = HttpFetcher.exchange("GET", target, headers, null, DirectRoute, MAX_RESPONSE_BYTES, log)
        // The size cap is checked before the status, so an oversized error body fails on its size.
        val body = reply.body ?: fail(log, SubscriptionRequestException("response exceeded 8 MiB"))
        if (reply.status !in 200..299) fail(log, rejection(reply))
        val catalog = try {
            parseCatalog(String(body, Charsets.UTF_8), client.deviceId)
        } catch (e: Exception) {
            // Parse failures are reported without the cause.
            fail(log, SubscriptionRequestException("response not recognized"))
        }
        log(lines(HttpLogFormatter.checkLines))
        return FetchedSubscription(target, catalog)
    }

    /**
     * Parses a catalog (the service's TOML document, read by ProfileParser) and drops this
     * device's own home node (id "home-" plus the device id); other home nodes stay.
     * A catalog with no server left is a failure.
     */
    fun parseCatalog(body: String, deviceId: String): SubscriptionCatalog {
        val parsed = ProfileParser.parse(body)
        val ownHome = "home-$deviceId"
        val servers = parsed.servers.filterNot { it.isHomeNode && it.id == ownHome }
        require(servers.isNotEmpty()) { "no servers" }
        return SubscriptionCatalog(parsed.account, servers, parsed.support)
    }

    /** Tells the service this device signs out: an empty POST to .../neo/toml-logout/<token>. */
    fun deactivate(url: String, log: (List<String>) -> Unit, client: ClientInfo) {
        val target = logoutUrl(url) ?: fail(log, SubscriptionRequestException("invalid service URL"))
        val headers = linkedMapOf(
            "X-Device-ID" to client.deviceId,
            "X-Platform" to "Android",
            "User-Agent" to client.userAgent,
        )
        val reply = HttpFetcher.exchange("POST", target, headers, ByteArray(0), DirectRoute, MAX_RESPONSE_BYTES, log)
        // Only a 2xx status counts as success; the body is not used.
        if (reply.status !in 200..299) fail(log, rejection(reply))
        log(lines(HttpLogFormatter.checkLines))
    }

    /** The account a subscription URL belongs to ("host/token"), or null when the URL names none. */
    fun accountKey(url: String): String? {
        val uri = AliDnsResolver.normalizeUrl(url)?.let { runCatching { URI(it) }.getOrNull() } ?: return null
        val host = uri.host?.lowercase(Locale.ROOT) ?: return null
        val token = tokenIndex(segments(uri))?.let { segments(uri)[it] } ?: return null
        return "$host/$token"
    }

    /**
     * The sign-out endpoint: the path up to "neo", then "neo/toml-logout/<token>", without query or
     * fragment. /x/neo/toml/abc gives /x/neo/toml-logout/abc. Null when the URL has no token.
     */
    fun logoutUrl(url: String): String? {
        val uri = AliDnsResolver.normalizeUrl(url)?.let { runCatching { URI(it) }.getOrNull() } ?: return null
        val parts = segments(uri)
        val tokenAt = tokenIndex(parts) ?: return null
        val neoAt = parts.indexOf("neo")
        val path = (parts.subList(0, neoAt) + listOf("neo", "toml-logout", parts[tokenAt])).joinToString("/")
        val rebuilt = HttpUtils.rebuildUri(path, uri) ?: return null
        return rebuilt.substringBefore('?').substringBefore('#')
    }

    private fun segments(uri: URI): List<String> = (uri.rawPath ?: "").split('/')

    /** Index of the token: the segment after "neo", skipping one "toml"; null when missing or empty. */
    private fun tokenIndex(parts: List<String>): Int? {
        val neoAt = parts.indexOf("neo")
        if (neoAt < 0) return null
        var at = neoAt + 1
        if (at < parts.size && parts[at] == "toml") at++
        return if (at < parts.size && parts[at].isNotEmpty()) at else null
    }

    /** Maps an error response to its exception (AliDnsResolver.parseRejection). */
    fun rejection(reply: HttpReply): Exception {
        val headers = Headers.Builder().apply { reply.headers.forEach { (name, value) -> addUnsafeNonAscii(name, value) } }.build()
        return AliDnsResolver.parseRejection(reply.status, headers)
    }

    private fun fail(log: (List<String>) -> Unit, error: Exception): Nothing {
        log(lines(HttpLogFormatter.formatMessage(error.message ?: error.javaClass.simpleName)))
        throw error
    }

    private fun lines(raw: List<*>): List<String> = raw.map { it.toString() }
}
