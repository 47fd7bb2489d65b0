package unnamed

import java.net.URI
import java.util.Locale

/** A fetched subscription: the normalized URL it came from and its catalog. */
class FetchedSubscription(val url: String, val catalog: SubscriptionCatalog)

/**
 * The subscription service's accounts. A subscription URL has the form
 * https://host/.../neo/toml/<token>; the host and the token name the account. The fetch and the
 * sign-out are NetworkJobCoroutine cases 4 and 5.
 */
object SubscriptionApi {
    /** The account a subscription URL belongs to ("host/token"), or null when the URL names none. */
    fun accountKey(url: String): String? {
        val uri = AliDnsResolver.normalizeUrl(url)?.let { runCatching { URI(it) }.getOrNull() } ?: return null
        val host = uri.host?.lowercase(Locale.ROOT) ?: return null
        val token = tokenIndex(segments(uri))?.let { segments(uri)[it] } ?: return null
        return "$host/$token"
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
}
