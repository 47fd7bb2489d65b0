package unnamed

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** A downloaded text document: the URL it finally came from, after redirects, and its body. */
class FetchedText(val url: String, val body: String)

/** One HTTP exchange: the status, the response headers and the body (null when over the limit). */
class HttpReply(val status: Int, val headers: Map<String, String>, val body: ByteArray?) {
    fun header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value
}

/**
 * Why a download failed, in the order of UiUtils.getErrorMessage's rule-list texts (it picks them by
 * ordinal); TOO_MANY_RULE_SETS and RULE_SETS_TOO_LARGE are the rocket rule-list limits (TaskContinuation kind 1).
 */
enum class FetchErrorCode { INVALID_URL, RESPONSE_TOO_LARGE, TOO_MANY_RULE_SETS, RULE_SETS_TOO_LARGE, HTTP_STATUS, INVALID_RESPONSE }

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
 * The checked fetch with its redirects is SafeUrlFetcher's.
 */
object HttpFetcher {
    const val MAX_RESPONSE_BODY_BYTES = 16_777_216L

    const val TIMEOUT_MS = 30_000

    /** GETs [url] over [route] and decodes the body as strict UTF-8; [log] receives a failure's log lines. */
    @Throws(IOException::class, FetchException::class)
    fun fetch(url: String, route: NetworkRoute, log: (List<String>) -> Unit): FetchedText {
        try {
            val result = SafeUrlFetcher.fetchWithRedirects(SafeUrlFetcher.validateUrl(url), route, RuleBudget(MAX_RESPONSE_BODY_BYTES))
            return FetchedText(result.url, SafeUrlFetcher.decodeText(result.body))
        } catch (e: IOException) {
            log(lines(HttpLogFormatter.formatException(e)))
            throw e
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
            val bytes = if (stream == null) ByteArray(0) else stream.use { HttpUtils.readLimited(it, limit) }
            return HttpReply(status, replyHeaders, bytes)
        } catch (e: IOException) {
            log(lines(HttpLogFormatter.formatException(e)))
            throw e
        } finally {
            connection.disconnect()
        }
    }

    private fun lines(raw: List<*>): List<String> = raw.map { it.toString() }
}
