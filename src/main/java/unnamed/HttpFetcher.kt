package unnamed

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URI
import java.net.URL
import java.nio.ByteBuffer
import java.util.Locale

/** A downloaded text document: the URL it finally came from, after redirects, and its body. */
class FetchedText(val url: String, val body: String)

/** One HTTP exchange: the status, the response headers and the body (null when over the limit). */
class HttpReply(val status: Int, val headers: Map<String, String>, val body: ByteArray?) {
    fun header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value
}

/** Why a download failed. */
enum class FetchErrorCode { INVALID_URL, INVALID_RESPONSE, RESPONSE_TOO_LARGE, HTTP_STATUS }

class FetchException(message: String) : Exception(message) {
    @JvmField var errorCode: FetchErrorCode? = null

    /** The HTTP status for HTTP_STATUS, else 0. */
    @JvmField var status: Int = 0

    constructor(code: FetchErrorCode, status: Int = 0) : this(if (status != 0) "${code.name} $status" else code.name) {
        errorCode = code
        this.status = status
    }
}

/**
 * Downloads public https documents (block lists, rocket configurations and their rule sets).
 * Redirects are followed by hand so that every hop is checked again.
 */
object HttpFetcher {
    const val MAX_REDIRECTS = 10

    const val MAX_RESPONSE_BODY_BYTES = 16_777_216L

    const val TIMEOUT_MS = 30_000

    /** GETs [url] over [route] and decodes the body as strict UTF-8; [log] receives the HTTP log lines. */
    @Throws(IOException::class, FetchException::class)
    fun fetch(url: String, route: NetworkRoute, log: (List<String>) -> Unit): FetchedText {
        var currentUrl = validateUrl(url)
        var redirectCount = 0
        while (true) {
            if (route == DirectRoute) checkResolvedHost(URI(currentUrl).host)
            val reply = exchange("GET", currentUrl, mapOf("Cache-Control" to "no-cache"), null, route, MAX_RESPONSE_BODY_BYTES, log)
            when (reply.status) {
                in 300..399 -> {
                    val location = reply.header("Location") ?: throw FetchException(FetchErrorCode.INVALID_RESPONSE)
                    // 10 redirects are followed and the 11th throws.
                    redirectCount++
                    if (redirectCount > MAX_REDIRECTS) throw FetchException(FetchErrorCode.INVALID_RESPONSE)
                    // A redirect to a URL that fails validation is an invalid response, not an
                    // invalid URL.
                    currentUrl = runCatching { validateUrl(URI(currentUrl).resolve(location).toString()) }
                        .getOrNull() ?: throw FetchException(FetchErrorCode.INVALID_RESPONSE)
                }
                in 200..299 -> {
                    val body = reply.body ?: throw FetchException(FetchErrorCode.RESPONSE_TOO_LARGE)
                    return FetchedText(currentUrl, decodeText(body))
                }
                else -> throw FetchException(FetchErrorCode.HTTP_STATUS, reply.status)
            }
        }
    }

    /**
     * Sends one request without following redirects. The body is read up to [limit] bytes; a
     * longer body gives a reply whose body is null.
     */
    @Throws(IOException::class)
    fun exchange(
        method: String,
        url: String,
        headers: Map<String, String>,
        body: ByteArray?,
        route: NetworkRoute,
        limit: Long,
        log: (List<String>) -> Unit,
    ): HttpReply {
        val connection = URL(url).openConnection(route.proxy()) as HttpURLConnection
        try {
            connection.instanceFollowRedirects = false
            connection.useCaches = false
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.requestMethod = method
            for ((name, value) in headers) connection.setRequestProperty(name, value)
            log(lines(HttpLogFormatter.formatRequest(method, LinkedHashMap(headers))))
            if (body != null) {
                connection.doOutput = true
                connection.setFixedLengthStreamingMode(body.size)
                connection.outputStream.use { it.write(body) }
            }
            val status = connection.responseCode
            val replyHeaders = LinkedHashMap<String, String>()
            for ((name, values) in connection.headerFields) {
                // The status line is listed under a null name.
                if (name != null && values.isNotEmpty()) replyHeaders[name] = values.joinToString(", ")
            }
            log(lines(HttpLogFormatter.formatResponse(status, replyHeaders)))
            val stream = if (status >= 400) connection.errorStream else connection.inputStream
            val bytes = stream?.use { readLimited(it, limit) } ?: ByteArray(0)
            return HttpReply(status, replyHeaders, bytes)
        } catch (e: IOException) {
            log(lines(HttpLogFormatter.formatException(e)))
            throw e
        } finally {
            connection.disconnect()
        }
    }

    /** Reads the whole stream; null as soon as more than [limit] bytes have been read. */
    @Throws(IOException::class)
    fun readLimited(stream: InputStream, limit: Long): ByteArray? {
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(65536)
        var total = 0L
        while (true) {
            val read = stream.read(buffer)
            if (read < 0) return out.toByteArray()
            total += read
            if (total > limit) return null
            out.write(buffer, 0, read)
        }
    }

    /** Decodes a body as strict UTF-8: malformed input is an invalid response, not replaced. */
    fun decodeText(bytes: ByteArray): String =
        runCatching { Charsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString() }
            .getOrElse { throw FetchException(FetchErrorCode.INVALID_RESPONSE) }

    /**
     * Checks a URL before fetching: https only, no user info or fragment, a dotted public host
     * name or a public IP literal. Returns the URL in its parsed form.
     */
    fun validateUrl(url: String): String {
        val uri = runCatching { URI(url.trim()) }.getOrNull() ?: throw FetchException(FetchErrorCode.INVALID_URL)
        if (uri.scheme?.lowercase(Locale.ROOT) != "https") throw FetchException(FetchErrorCode.INVALID_URL)
        if (testHost != null && uri.host == testHost) return uri.toString()
        if (uri.rawUserInfo != null || uri.rawFragment != null) throw FetchException(FetchErrorCode.INVALID_URL)
        val host = (uri.host ?: "").lowercase(Locale.ROOT).removePrefix("[").removeSuffix("]").removeSuffix(".")
        // A single-label name such as "intranet" and local-only names are rejected.
        if (host.isEmpty() || host.startsWith(".") || host.endsWith(".") ||
            (!host.contains('.') && !host.contains(':')) ||
            LOCAL_NAMES.any { host == it || host.endsWith(".$it") }
        ) {
            throw FetchException(FetchErrorCode.INVALID_URL)
        }
        val literal = parseLiteral(host)
        if (literal != null) {
            if (isReservedAddress(literal)) throw FetchException(FetchErrorCode.INVALID_URL)
            return uri.toString()
        }
        // A name needs one label that is neither purely numeric nor hex-like.
        val hasNameLabel = host.split('.').any { label -> label.any { !it.isDigit() } && !label.startsWith("0x") }
        if (!hasNameLabel || host.contains(':') || host.contains('%')) throw FetchException(FetchErrorCode.INVALID_URL)
        return uri.toString()
    }

    /** Test setting (-Dvpx.fetch.testHost): the one loopback https host the tests serve; unset in runs. */
    private val testHost: String? get() = System.getProperty("vpx.fetch.testHost")

    private val LOCAL_NAMES = arrayOf("localhost", "local", "localdomain", "lan", "internal", "home.arpa")

    /** A direct connection may only reach a host whose addresses are all public. */
    private fun checkResolvedHost(host: String) {
        if (testHost != null && host == testHost) return
        val addresses = runCatching { InetAddress.getAllByName(host) }.getOrNull()
            ?: throw FetchException(FetchErrorCode.INVALID_URL)
        if (addresses.isEmpty() || addresses.any { isReservedAddress(it.address) }) {
            throw FetchException(FetchErrorCode.INVALID_URL)
        }
    }

    /** The bytes of a dotted-quad IPv4 or an IPv6 literal, else null (no lookup is made). */
    private fun parseLiteral(host: String): ByteArray? {
        if (host.contains(':')) return runCatching { InetAddress.getByName(host).address }.getOrNull()
        val parts = host.split('.')
        if (parts.size != 4 || parts.any { p -> p.isEmpty() || p.length > 3 || !p.all { it.isDigit() } }) return null
        val values = parts.map { it.toInt() }
        if (values.any { it > 255 }) return null
        return ByteArray(4) { values[it].toByte() }
    }

    /** True for IPv4 (4 bytes) or IPv6 (16 bytes) addresses that are not publicly routable. */
    fun isReservedAddress(bytes: ByteArray): Boolean {
        if (bytes.size == 4) {
            val first = bytes[0].toInt() and 0xff
            val second = bytes[1].toInt() and 0xff
            val third = bytes[2].toInt() and 0xff
            return first == 0 || first == 10 || first == 127 ||
                (first == 100 && second in 64..127) ||
                (first == 169 && second == 254) ||
                (first == 172 && second in 16..31) ||
                (first == 192 && second == 0 && (third == 0 || third == 2)) ||
                (first == 192 && second == 88 && third == 99) ||
                (first == 192 && second == 168) ||
                (first == 198 && (second == 18 || second == 19)) ||
                (first == 198 && second == 51 && third == 100) ||
                (first == 203 && second == 0 && third == 113) ||
                first >= 224
        }
        val words = IntArray(8) { i -> ((bytes[i * 2].toInt() and 0xff) shl 8) or (bytes[i * 2 + 1].toInt() and 0xff) }
        // Unspecified :: and loopback ::1.
        if (words.take(7).all { it == 0 } && (words[7] == 0 || words[7] == 1)) return true
        // IPv4-mapped, IPv4-compatible and NAT64 64:ff9b::/96 addresses carry an IPv4 address.
        if (words.take(5).all { it == 0 } && (words[5] == 0xffff || words[5] == 0)) {
            return isReservedAddress(bytes.copyOfRange(12, 16))
        }
        val w0 = words[0]
        if (w0 == 0x64 && words[1] == 0xff9b && words.slice(2..5).all { it == 0 }) {
            return isReservedAddress(bytes.copyOfRange(12, 16))
        }
        if (w0 == 0x64 && words[1] == 0xff9b && words[2] == 1) return true
        // 6to4 2002::/16 embeds an IPv4 address.
        if (w0 == 0x2002) return isReservedAddress(bytes.copyOfRange(2, 6))
        // Unique local fc00::/7, link-local fe80::/10, site-local fec0::/10, multicast, documentation.
        if ((bytes[0].toInt() and 0xfe) == 0xfc) return true
        val prefix = w0 and 0xffc0
        return prefix == 0xfe80 || prefix == 0xfec0 || (bytes[0].toInt() and 0xff) == 0xff ||
            (w0 == 0x2001 && words[1] == 0xdb8)
    }

    private fun lines(raw: List<*>): List<String> = raw.map { it.toString() }
}
