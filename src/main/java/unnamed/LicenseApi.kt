package unnamed

import java.io.IOException
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody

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
        val body = buildJsonObject { put("code", link.a) }.toString().toByteArray(Charsets.UTF_8).toRequestBody("application/json".toMediaType())
        var lastError: IOException? = null
        for (host in hosts) {
            // The device headers are AliDnsResolver.buildRequest's; the call is sent as
            // NetworkJobCoroutine's sign-out POST is, on HttpUtils' client that follows no redirects.
            val request = AliDnsResolver.buildRequest("https://$host$REDEEM_PATH", client).newBuilder().post(body).build()
            log(HttpLogFormatter.formatRequest("POST", request.headers.toMap(LinkedHashMap())).map { it.toString() })
            val (status, reply) = try {
                (HttpUtils.protoCodec.value as OkHttpClient).newCall(request).execute().use { response ->
                    log(HttpLogFormatter.formatResponse(response.code, response.headers.toMap(LinkedHashMap())).map { it.toString() })
                    response.code to HttpUtils.readLimited(response.body.byteStream(), MAX_RESPONSE_BYTES)
                }
            } catch (e: IOException) {
                log(HttpLogFormatter.formatException(e).map { it.toString() })
                lastError = e
                continue
            }
            val error = when (status) {
                in 200..299 -> null
                404 -> SetupError.INVALID_CODE
                409 -> SetupError.ALREADY_USED
                410 -> SetupError.EXPIRED
                429 -> SetupError.RATE_LIMITED
                else -> SetupError.HTTP_STATUS
            }
            if (error != null) fail(log, SetupException(error, "${error.name} (HTTP $status)"))
            val text = reply?.let { runCatching { SafeUrlFetcher.decodeText(it) }.getOrNull() }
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
