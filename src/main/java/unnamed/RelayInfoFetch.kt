/*
 * Runs one of three jobs picked by kind: a delayed timeout callback, an HTTPS fetch of a relay's
 * JSON description that extracts two size limits, or forwarding a connection error to the service.
 * The meaning of subject, target and timeoutMs depends on kind. The casts throw ClassCastException
 * when the values do not match.
 */
package unnamed

import android.util.Log
import com.cyvato.vpx.tunnel.ZrayVpnService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import okhttp3.OkHttpClient
import okhttp3.Request

class RelayInfoFetch(
    private val kind: Byte,
    private val timeoutMs: Long,
    private val subject: Any?,
    private val target: Any?,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind.toInt()) {
        0 -> {
            Log.d("CXCP", "Finalizing $scope in $timeoutMs ms")
            delay(timeoutMs)
            (target as TimeoutCallback).onTimeout(0L)
            Unit
        }

        1 -> {
            val builder = (target as OkHttpClient).newBuilder()
            builder.connectTimeout(8L, TimeUnit.SECONDS)
            builder.readTimeout(8L, TimeUnit.SECONDS)
            val client = builder.build()
            val request = Request.Builder()
            request.url("https:" + (subject as String).removePrefix("wss:"))
            request.header("Accept", "application/nostr+json")
            request.header("User-Agent", "12VPX NEO/26.11.25.004440 (Android; app)")
            val req = request.build()
            client.newCall(req).execute().use { response ->
                check(response.code in 200..299)
                val body = response.body
                // One byte over the limit is read so an oversized body can be detected.
                val bytes = body.byteStream().readNBytes(65537)
                check(bytes.size <= 65536)
                val json = Json.parseToJsonElement(String(bytes, Charsets.UTF_8))
                val limitation = json.jsonObject.get("limitation")
                // A missing limitation object leaves both limits null.
                val limits = if (limitation != null) limitation.jsonObject else null

                RelayLimits(
                    maxMessageLength = limits.parseLimit("max_message_length"),
                    maxContentLength = limits.parseLimit("max_content_length"),
                    cachedAtMs = timeoutMs
                )
            }
        }

        else -> {
            val service = subject as ZrayVpnService
            val text = target as String
            service.onConnectionError(timeoutMs, text)
            Unit
        }
    }

    companion object {
        @JvmStatic
        fun JsonObject?.parseLimit(key: String): Int? {
            val limits = this ?: return null
            val element = limits.get(key) ?: return null
            val primitive = element.jsonPrimitive
            val value = try {
                primitive.long
            } catch (e: NumberFormatException) {
                null
            } ?: return null
            return value.takeIf { it > 0 }?.coerceAtMost(Int.MAX_VALUE.toLong())?.toInt()
        }
    }
}
