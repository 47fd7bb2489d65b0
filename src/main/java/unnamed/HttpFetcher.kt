package unnamed

import java.io.IOException

/** A downloaded text document: the URL it finally came from, after redirects, and its body. */
class FetchedText(val url: String, val body: String)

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

    private fun lines(raw: List<*>): List<String> = raw.map { it.toString() }
}
