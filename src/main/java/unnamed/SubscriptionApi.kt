package unnamed

import java.net.URI
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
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

    /** Segments that count as already present after "neo", so normalizeUrl inserts nothing before them. */
    val TOML_SCHEMES = setOf("toml", "toml-direct")

    /**
     * Downloads the catalog with the device headers and returns it with the normalized URL. Every
     * step is logged to [log]. Throws SubscriptionRevokedException (404),
     * SubscriptionSuspendedException (403 with a suspension reason) or SubscriptionRequestException.
     */
    fun fetch(url: String, client: ClientInfo, log: (List<String>) -> Unit): FetchedSubscription {
        // An unusable URL fails before any request is sent.
        val target = normalizeUrl(url) ?: fail(log, SubscriptionRequestException("invalid service URL"))
        val headers = linkedMapOf(
            "X-Device-ID" to client.deviceId,
            "X-Device-Name" to client.model,
            "X-Platform" to "Android",
            "User-Agent" to client.userAgent,
        )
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
        val uri = normalizeUrl(url)?.let { runCatching { URI(it) }.getOrNull() } ?: return null
        val host = uri.host?.lowercase(Locale.ROOT) ?: return null
        val token = tokenIndex(segments(uri))?.let { segments(uri)[it] } ?: return null
        return "$host/$token"
    }

    /**
     * Returns an https form of the URL, or null. A "toml" segment is inserted after the first
     * "neo" segment when the next segment is non-empty and not already a known kind, then http
     * becomes https. "/api/neo/v1" becomes "/api/neo/toml/v1"; "/neo", "/neo/" and
     * "/neo/toml-direct/x" stay as they are. A parse failure, another scheme or no host gives null.
     */
    fun normalizeUrl(input: String): String? {
        val canon = runCatching { URI(input.trim()) }.getOrNull()
        val withToml = canon?.let { uri ->
            val parts = uri.rawPath?.split('/') ?: return@let null
            val i = parts.indexOf("neo")
            if (i < 0 || i + 1 >= parts.size || parts[i + 1].isEmpty() || parts[i + 1] in TOML_SCHEMES) {
                null
            } else {
                HttpUtils.rebuildUri(parts.toMutableList().apply { add(i + 1, "toml") }.joinToString("/"), uri)
            }
        }
        val target = runCatching { URI((withToml ?: input).trim()) }.getOrNull() ?: return null
        var scheme = target.scheme?.lowercase(Locale.ROOT) ?: return null
        if (scheme == "http") scheme = "https"
        if (scheme != "https") return null
        if (target.host.isNullOrEmpty()) return null
        return runCatching {
            // The raw path, query and fragment are appended as they are, so existing escapes are
            // not encoded twice; port -1 means none.
            URI(scheme, target.rawUserInfo, target.host, target.port, null, null, null).toString() +
                (target.rawPath ?: "") + (target.rawQuery?.let { "?$it" } ?: "") + (target.rawFragment?.let { "#$it" } ?: "")
        }.getOrNull()
    }

    /**
     * The sign-out endpoint: the path up to "neo", then "neo/toml-logout/<token>", without query or
     * fragment. /x/neo/toml/abc gives /x/neo/toml-logout/abc. Null when the URL has no token.
     */
    fun logoutUrl(url: String): String? {
        val uri = normalizeUrl(url)?.let { runCatching { URI(it) }.getOrNull() } ?: return null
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

    /**
     * Maps an error response to its exception (HttpUtils.responseError); a suspension also carries
     * X-Paused-Until, which counts only for "paused" (as AliDnsResolver.parseRejection reads it).
     */
    fun rejection(reply: HttpReply): Exception {
        val headers = Headers.Builder().apply { reply.headers.forEach { (name, value) -> addUnsafeNonAscii(name, value) } }.build()
        val error = HttpUtils.responseError(reply.status, headers)
        if (error !is SubscriptionSuspendedException || error.suspension.reasonCode != "paused") return error
        val pausedAt = reply.header("X-Paused-Until")?.trim()?.takeIf { it.isNotEmpty() }?.let {
            // An unparsable time becomes null instead of failing the whole mapping.
            runCatching { OffsetDateTime.parse(it, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant() }.getOrNull()
        } ?: return error
        val suspension = error.suspension
        return SubscriptionSuspendedException(SubscriptionSuspension(suspension.reasonCode, suspension.message, pausedAt.toEpochMilli()))
    }

    private fun fail(log: (List<String>) -> Unit, error: Exception): Nothing {
        log(lines(HttpLogFormatter.formatMessage(error.message ?: error.javaClass.simpleName)))
        throw error
    }

    private fun lines(raw: List<*>): List<String> = raw.map { it.toString() }
}
