/*
 * Each caseIndex reuses the same three fields for different inputs. delayMillis is a wait in case
 * 0, a value passed into RelayLimits in case 1, an action id checked against the service
 * generation in case 2, and the first argument of onConnectionError otherwise. Case 1 turns a
 * relay's websocket address into an HTTPS metadata request and reduces the JSON reply to two
 * limits. Case 2 turns a path probe result into stored retry state, a published status and, on
 * failure, a replacement retry job. Only case 0 reads the scope argument, in its log line.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import android.os.SystemClock
import android.util.Log
import androidx.camera.camera2.pipe.compat.CaptureSessionState
import com.cyvato.vpx.tunnel.ZrayVpnService
import java.io.Closeable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * One class holds four coroutine bodies, chosen by caseIndex: 0 is CameraX camera-pipe's session
 * finalizer (R8 merged it here; it calls the library), 1 reads a relay's NIP-11 limits, 2 checks
 * the tunnel's path and 3 reports an engine error to the service. The argument is the scope the
 * body runs in.
 */
class ConnectionCoroutine(
    var receiver: Any?,
    val target: Any?,
    val delayMillis: Long,
    val caseIndex: Byte
) : suspend (Any?) -> Any? {
    /**
     * Used for case 0.
     */
    constructor(delayMillis: Long, target: Any) : this(null, target, delayMillis, 0)

    /**
     * readLimit turns one field of the limitation object into a positive Int. It gives null when
     * the object or field is missing, JSON null, not a number, zero or negative.
     */
    companion object {
        @JvmStatic
        fun readLimit(ei: JsonObject?, s: String): Int? {
            // A nested object or array makes jsonPrimitive throw instead of giving null, while a
            // digit string such as "100" still parses through longOrNull.
            val n = ei?.get(s)?.jsonPrimitive?.let { ji ->
                val l = ji.longOrNull
                if (l != null && l > 0L) l else null
            } ?: return null
            // Values above Int range are clamped rather than wrapped: 5000000000 becomes
            // 2147483647, while 65536 stays 65536.
            return if (n > Int.MAX_VALUE) Int.MAX_VALUE else n.toInt()
        }
    }

    override suspend fun invoke(scope: Any?): Any? {
        return when (caseIndex.toInt()) {
            0 -> {
                val ms = delayMillis
                Log.d("CXCP", "Finalizing $scope in $ms ms")
                delay(ms)
                (target as CaptureSessionState).finalizeSession(0L)
                Unit
            }
            1 -> {
                val builder = Request.Builder()
                builder.url("https:" + (receiver as String).removePrefix("wss:"))
                // NIP-11 relays answer this media type with their information document on the
                // address that otherwise serves the websocket.
                builder.header("Accept", "application/nostr+json")
                builder.header("User-Agent", "12VPX NEO/26.12.09.173842 (Android; app)")
                val request = builder.build()
                // The derived client keeps the given client's pool and settings but gets its own
                // timeouts; the passed client is left unchanged.
                val clientBuilder = (target as OkHttpClient).newBuilder()
                clientBuilder.connectTimeout(8L, TimeUnit.SECONDS)
                clientBuilder.readTimeout(8L, TimeUnit.SECONDS)
                val client = clientBuilder.build()
                // execute blocks the current thread, and a step over 8 seconds or any network
                // failure throws IOException out of this body.
                val response = client.newCall(request).execute()
                (response as Closeable).use { closeable ->
                    val xs = closeable as Response
                    check(xs.code in 200..299)
                    val a01 = xs.body
                    // One byte past the 64 KiB cap is read to detect oversized metadata
                    val bs = a01.byteStream().readNBytes(65537)
                    check(bs.size <= 65536)
                    // The top level must be a JSON object or jsonObject throws; a reply without
                    // "limitation" leaves both limits null.
                    val limitation = Json.parseToJsonElement(String(bs, Charsets.UTF_8)).jsonObject.get("limitation")
                    // A "limitation" value that is present but not an object, including JSON null,
                    // makes jsonObject throw.
                    val ei = if (limitation != null) limitation.jsonObject else null
                    // delayMillis goes into RelayLimits unchanged, and either limit may be null on
                    // its own.
                    RelayLimits(readLimit(ei, "max_message_length"), readLimit(ei, "max_content_length"), delayMillis)
                }
            }
            2 -> {
                val service = receiver as ZrayVpnService
                val reason = target as TunnelEvent
                val verifyTimeout = PathVerifier.timeoutMillis
                ZrayVpnService.log(
                    "Path verification started reason=" + reason.label + " targets=" +
                        PathVerifier.targets.joinToString(",") + " timeout_s=15"
                )
                // The probe uses the current proxy port and PathVerifier.timeoutMillis, and its
                // result is handled below only as UsableResult or UnusableResult.
                val bg = PathVerifier.waitUntilUsable(VpnStateHolder.proxyPort.value, verifyTimeout)

                // In this case delayMillis holds the action id. A stale result, or one arriving
                // after the engine handle dropped to 0, changes nothing.
                if (service.generation.get() != delayMillis || service.nativeHandle == 0L) {
                    ZrayVpnService.log("Path verification result ignored after a newer action")
                    return Unit
                }
                // Without an active endpoint this returns before the status refresh at the end.
                val e0 = service.retryToken ?: return Unit
                when (bg) {
                    is UsableResult -> {
                        ZrayVpnService.log("Path verification succeeded target=" + bg.url)
                        // After a stall, success only adds a traffic sample to the existing
                        // counters. Retry state, stored error and published status stay as they
                        // were, and this early return calls notifyUpdate itself.
                        if (reason == TunnelEvent.STALL) {
                            val sample = service.trafficSnapshot()
                            if (sample != null) {
                                synchronized(service.lock) {
                                    // Time is seconds since boot as a fraction, so an uptime of
                                    // 12345 ms is recorded as 12.345.
                                    service.sessionCounters.record(sample, SystemClock.uptimeMillis() / 1000.0)
                                }
                            }
                            service.notifyUpdate()
                            return Unit
                        }
                        synchronized(service.lock) {
                            service.sessionCounters = SessionCounters()
                        }
                        val previous = service.settings.getConnectionRetryState()
                        // The stored attempt count is kept, or 0 when nothing was stored, while
                        // status becomes VERIFIED and the next-retry time is cleared.
                        service.settings.setConnectionRetryState(
                            ConnectionRetryState(e0, previous?.attempt ?: 0, VerificationStatus.VERIFIED, null)
                        )
                        VpnStateHolder.emitEvent(service.settings.getConnectionRetryState())
                        service.settings.setTunnelError(null)
                        service.publishState(
                            VpnStateHolder.connectionInfo.value.copy(status = ConnectionStatus.CONNECTED, detail = null),
                            true
                        )
                        VpnStateHolder.setConnectionState(ConnectionState.CONNECTED)
                    }
                    is UnusableResult -> {
                        ZrayVpnService.log(
                            "Path verification failed targets=" +
                                PathVerifier.targets.joinToString(",") +
                                " error=" + bg.error
                        )
                        service.settings.setTunnelError("The connection is up, but the Internet could not be reached through it.")
                        val previous = service.settings.getConnectionRetryState()
                        val currentTimeMillis = System.currentTimeMillis()
                        // The count never starts below 1: no stored state and a stored -3 both
                        // give 1, while a stored 2 gives 3.
                        val attempt = Math.max(previous?.attempt ?: 0, 0) + 1
                        // The retry time is now plus the chosen delay in milliseconds. Attempt 1
                        // uses the first entry, so an entry of 10 gives now plus 10000.
                        val delays = RETRY_DELAYS_SECONDS
                        // Attempts past the end of the list reuse the last delay
                        val retry = ConnectionRetryState(
                            e0,
                            attempt,
                            VerificationStatus.WAITING,
                            delays.get(Math.min(Math.max(attempt, 1), delays.size) - 1) * 1000L +
                                currentTimeMillis
                        )
                        service.settings.setConnectionRetryState(retry)
                        VpnStateHolder.emitEvent(retry)
                        service.publishState(
                            VpnStateHolder.connectionInfo.value.copy(status = ConnectionStatus.RECONNECTING),
                            true
                        )
                        VpnStateHolder.setConnectionState(ConnectionState.CONNECTING)
                        ZrayVpnService.log(
                            "Automatic retry scheduled attempt=" + attempt + " delay_s=" +
                                delays.get(Math.min(Math.max(attempt, 1), delays.size) - 1)
                        )
                        val b0 = service
                        val a0 = delayMillis
                        // The old retry job is cancelled first so only one retry job runs.
                        b0.retryJob?.cancel()
                        // The job is launched in the service scope, so it outlives this body and
                        // gets the same action id that passed the generation check.
                        b0.retryJob = b0.scope.launch { VpnRetryJob(retry, b0, a0) }
                    }
                }
                service.notifyUpdate()
                Unit
            }
            else -> {
                val service = receiver as ZrayVpnService
                val c0 = target as String
                val a0 = delayMillis
                // Other indexes hand delayMillis and the target string to onConnectionError
                // unchanged.
                service.onConnectionError(a0, c0)
                Unit
            }
        }
    }
}
