package unnamed

import java.io.IOException
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** A checked setup link waiting to be redeemed: code (a), service hosts (b), expiry in epoch seconds (c). */
typealias LicenseLink = PageRequest

/** Why a setup code could not be redeemed. The order matters: the UI maps the ordinal to its text. */
enum class SetupError { EXPIRED, INVALID_CODE, ALREADY_USED, RATE_LIMITED, UNREACHABLE, INVALID_RESPONSE, HTTP_STATUS }

class SetupException(@JvmField val reason: SetupError, message: String = reason.name) : Exception(message)

/** Redeems setup codes at the hosts a setup link names, in return for a subscription URL. */
object LicenseApi {
    /** Path of the redemption endpoint on each link host. Not named anywhere in the tree. */
    const val REDEEM_PATH = "/neo/redeem"

    /** Replies are small JSON objects; more than 64 KiB is not a valid reply. */
    const val MAX_RESPONSE_BYTES = 65_536L

    /**
     * POSTs {"code": ...} with the device headers to each host of the link in turn until one
     * answers; a host that cannot be reached passes to the next. The answer must be
     * {"version": 1, "subscription_url": "https://<same host>/..."}, checked by
     * SubscriptionFetcher.parseSubscriptionUrl. Returns that subscription URL.
     */
    fun redeem(link: LicenseLink, client: ClientInfo, log: (List<String>) -> Unit): String {
        // An expired link is refused without contacting any host.
        if (link.c <= System.currentTimeMillis() / 1000L) throw SetupException(SetupError.EXPIRED)
        val hosts = link.b.map { it.toString() }
        val body = buildJsonObject { put("code", link.a) }.toString().toByteArray(Charsets.UTF_8)
        val headers = linkedMapOf(
            "Content-Type" to "application/json",
            "X-Device-ID" to client.deviceId,
            "X-Device-Name" to client.model,
            "X-Platform" to "Android",
            "User-Agent" to client.userAgent,
        )
        var lastError: IOException? = null
        for (host in hosts) {
            val reply = try {
                HttpFetcher.exchange("POST", "https://$host$REDEEM_PATH", headers, body, DirectRoute, MAX_RESPONSE_BYTES, log)
            } catch (e: IOException) {
                lastError = e
                continue
            }
            val error = when (reply.status) {
                in 200..299 -> null
                404 -> SetupError.INVALID_CODE
                409 -> SetupError.ALREADY_USED
                410 -> SetupError.EXPIRED
                429 -> SetupError.RATE_LIMITED
                else -> SetupError.HTTP_STATUS
            }
            if (error != null) fail(log, SetupException(error, "${error.name} (HTTP ${reply.status})"))
            val text = reply.body?.let { runCatching { SafeUrlFetcher.decodeText(it) }.getOrNull() }
                ?: fail(log, SetupException(SetupError.INVALID_RESPONSE))
            val url = try {
                SubscriptionFetcher.parseSubscriptionUrl(text, host)
            } catch (e: Exception) {
                fail(log, SetupException(SetupError.INVALID_RESPONSE))
            }
            log(HttpLogFormatter.checkLines.map { it.toString() })
            return url
        }
        fail(log, SetupException(SetupError.UNREACHABLE, lastError?.message ?: SetupError.UNREACHABLE.name))
    }

    private fun fail(log: (List<String>) -> Unit, error: SetupException): Nothing {
        log(HttpLogFormatter.formatMessage(error.message ?: error.reason.name).map { it.toString() })
        throw error
    }
}
