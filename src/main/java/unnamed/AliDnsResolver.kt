/*
 * Prepares access to a service endpoint: it normalizes URLs to https, builds requests with device
 * headers, reads bodies under a size cap, and maps error statuses to the subscription errors. Its
 * resolver modes (SOCKS, system resolver, AliDNS lookups pinned into a client) stand in
 * AliDnsResolverRest.kt, which is not built.
 */
package unnamed

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URI
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import okhttp3.Headers
import okhttp3.Request

object AliDnsResolver {
    /**
     * Volatile, so a write from one thread is seen by reads on other threads.
     */
    @Volatile
    var lastHost: String? = null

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

    /**
     * Maps an error response to its subscription error; a 403 only counts as a suspension when it
     * carries a reason header.
     */
    @JvmStatic
    fun parseRejection(code: Int, headers: Headers): Exception {
        val suspensionReason = headers["X-Suspension-Reason"]
        if (code == 403 && suspensionReason != null) {
            val statusReason = headers["X-Status-Reason"]
            val pausedUntilHeader = headers["X-Paused-Until"]
            // The reason is lowercased and cut to 64 characters; a blank status reason becomes
            // null, and a longer one is cut to 280.
            val reason = suspensionReason.trim().lowercase(Locale.ROOT).take(64)
            val detail = statusReason?.trim()?.take(280)?.takeIf { it.isNotEmpty() }
            val pausedAt =
                pausedUntilHeader
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        // An unparsable value becomes null instead of failing the whole mapping.
                        // (The sources strip characters matched by SuspensionInfo.TIMESTAMP_CLEANUP
                        // first; that pattern is given nowhere.)
                        runCatching {
                            OffsetDateTime.parse(it, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant()
                        }.getOrNull()
                    }
            // The end time only matters for a pause.
            val pausedUntil = pausedAt?.takeIf { reason == "paused" }?.toEpochMilli()
            return SubscriptionSuspendedException(SubscriptionSuspension(reason, detail, pausedUntil))
        }
        // 404, 429, 430 and any other status (a 403 without the suspension header too) map as in
        // HttpUtils.responseError.
        return HttpUtils.responseError(code, headers)
    }

    /**
     * A fresh builder receives the URL, then the device id, device name, fixed platform value and
     * the device's user agent.
     */
    @JvmStatic
    fun buildRequest(url: String, device: ClientInfo): Request {
        val builder = Request.Builder()
        builder.url(url)
        builder.header(DEVICE_ID_HEADER, device.deviceId)
        builder.header(DEVICE_NAME_HEADER, device.model)
        builder.header(PLATFORM_HEADER, PLATFORM_VALUE)
        builder.header("User-Agent", device.userAgent)
        return builder.build()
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

}

private const val DEVICE_ID_HEADER = "X-Device-ID"

private const val DEVICE_NAME_HEADER = "X-Device-Name"

private const val PLATFORM_HEADER = "X-Platform"

private const val PLATFORM_VALUE = "Android"
