package unnamed

import android.os.SystemClock
import android.util.Log
import com.cyvato.vpx.tunnel.ZrayVpnService
import java.io.Closeable

/**
 * One class holds four coroutine bodies, chosen by caseIndex. started records that the first step
 * has run, so a resume goes straight to handling the value passed in.
 */
class ConnectionCoroutine(
    var receiver: Any?,
    val target: Any?,
    val delayMillis: Long,
    completion: me0?,
    val caseIndex: Byte
) : qp3(2, completion), x11 {
    var started = false

    /**
     * Used for case 0. receiver stays null until r stores the scope argument in it.
     */
    constructor(delayMillis: Long, target: m10, completion: me0?) : this(null, target, delayMillis, completion, 0)

    companion object {
        @JvmStatic
        fun readLimit(ei: ei1?, s: String): Int? {
            val n = (ei?.get(s) as nh1?)?.let { oh1.h(it) }?.let { ji ->
                val l = try { oh1.i(ji) } catch (e: lh1) { null }
                if (l != null && l > 0L) l else null
            } ?: return null
            return if (n > Int.MAX_VALUE) Int.MAX_VALUE else n.toInt()
        }
    }

    override fun g(o: Any?, o1: Any?): Any? {
        val uf = o as uf0
        val me = o1 as me0
        return (r(me, uf) as ConnectionCoroutine).u(u34.a)
    }

    /**
     * Builds a fresh instance with started false on every invocation, so one object is never run
     * twice.
     */
    override fun r(me: me0, b0: Any?): me0 {
        return when (caseIndex.toInt()) {
            0 -> {
                val k = ConnectionCoroutine(delayMillis, target as m10, me)
                k.receiver = b0
                k
            }
            1 -> ConnectionCoroutine(receiver as String, target as x82, delayMillis, me, 1)
            2 -> ConnectionCoroutine(receiver as ZrayVpnService, target as VerifyReason, delayMillis, me, 2)
            else -> ConnectionCoroutine(receiver as ZrayVpnService, target as String, delayMillis, me, 3)
        }
    }

    override fun u(o: Any?): Any? {
        val vf = vf0.COROUTINE_SUSPENDED
        return when (caseIndex.toInt()) {
            0 -> {
                val ms = delayMillis
                if (started) {
                    xx1.F(o)
                } else {
                    xx1.F(o)
                    Log.d("CXCP", "Finalizing $receiver in $ms ms")
                    // Set before suspending so the resumed call does not log or wait again.
                    started = true
                    if (kw1.w(ms, this) == vf) {
                        return vf
                    }
                }
                (target as m10).g(0L)
                u34.a
            }
            1 -> {
                val response: Any?
                if (started) {
                    xx1.F(o)
                    response = o
                } else {
                    xx1.F(o)
                    val builder = tk(7.toByte())
                    builder.t("https:" + hg3.m0(receiver as String, "wss:"))
                    builder.n("Accept", "application/nostr+json")
                    builder.n("User-Agent", "12VPX NEO/26.12.09.173842 (Android; app)")
                    val request = builder.e()
                    val clientBuilder = (target as x82).a()
                    clientBuilder.b(8L)
                    clientBuilder.f(8L)
                    val client = clientBuilder.a()
                    // Set before the call so that, on resume, o is taken as the response.
                    started = true
                    response = HttpCalls.execute(client, request, this)
                    if (response == vf) {
                        return vf
                    }
                }
                (response as Closeable).use { closeable ->
                    val xs = closeable as xs2
                    // A non-2xx status throws IllegalStateException.
                    check(xs.X in 200..299)
                    val a01 = xs.a0 ?: error("empty relay metadata")
                    // One byte past the 64 KiB cap is read to detect oversized metadata
                    val bs = a01.c().readNBytes(65537)
                    check(bs.size <= 65536)
                    val limitation = oh1.g(bh1.d.d(String(bs, x20.a))).get("limitation") as nh1?
                    val ei = if (limitation != null) oh1.g(limitation) else null
                    RelayLimits(readLimit(ei, "max_message_length"), readLimit(ei, "max_content_length"), delayMillis, 8)
                }
            }
            2 -> {
                val service = receiver as ZrayVpnService
                val reason = target as VerifyReason
                val result: Any?
                if (started) {
                    xx1.F(o)
                    result = o
                } else {
                    xx1.F(o)
                    val verifyTimeout = (AppState.verifyTimeout.state.value as Number).toInt()
                    ZrayVpnService.log(
                        "Path verification started reason=" + reason.label + " targets=" +
                            w50.E0(PathTargets.hosts, ",", null, null, s32(16.toByte()), 30) + " timeout_s=15"
                    )
                    val verifier = PathVerifier.instance
                    started = true
                    result = verifier.verify(verifyTimeout, this)
                    if (result == vf) {
                        return vf
                    }
                }
                val bg = result as VerifyResult

                // In this case delayMillis holds the action id. A stale result, or one arriving
                // after tunnelHandle dropped to 0, changes nothing.
                if (service.latestActionId.get() != delayMillis || service.tunnelHandle == 0L) {
                    ZrayVpnService.log("Path verification result ignored after a newer action")
                    return u34.a
                }
                // Without an active profile this returns before the status refresh at the end.
                val e0 = service.activeProfileId ?: return u34.a
                when (bg) {
                    is VerifySuccess -> {
                        ZrayVpnService.log("Path verification succeeded target=" + bg.target)
                        // A success caused by STALL only records a traffic sample. Counters and
                        // retry state are left as they are.
                        if (reason == VerifyReason.STALL) {
                            val sample = service.currentTrafficSample()
                            if (sample != null) {
                                // sessionCounters is read and replaced only under service.lock.
                                synchronized(service.lock) {
                                    service.sessionCounters.record(sample, SystemClock.uptimeMillis() / 1000.0)
                                }
                            }
                            StatusNotifier.instance.refresh()
                            return u34.a
                        }
                        synchronized(service.lock) {
                            service.sessionCounters = SessionCounters()
                        }
                        // Success keeps the attempt count and marks the state VERIFIED.
                        val previous = service.settings.retryState()
                        service.settings.setRetryState(
                            RetryState(e0, previous?.attempts ?: 0, VerifyStatus.VERIFIED, null, 17)
                        )
                        AppState.setRetryState(service.settings.retryState())
                        service.settings.setLastError(null)
                        service.publishState(
                            ConnectionStatus.copyOf(
                                AppState.connectionStatus.state.value as ConnectionStatus,
                                ConnectionPhase.CONNECTED,
                                AppState.endpoint.state.value as Endpoint?,
                                4
                            ),
                            true
                        )
                    }
                    is VerifyFailure -> {
                        ZrayVpnService.log(
                            "Path verification failed targets=" +
                                w50.E0(PathTargets.hosts, ",", null, null, s32(16.toByte()), 30) +
                                " error=" + bg.error
                        )
                        service.settings.setLastError("The connection is up, but the Internet could not be reached through it.")
                        val previous = service.settings.retryState()
                        val currentTimeMillis = System.currentTimeMillis()
                        // A negative stored count is treated as 0, so the first failure is attempt
                        // 1.
                        val attempt = Math.max(previous?.attempts ?: 0, 0) + 1
                        val delays = RetryPolicy.delaysSeconds
                        // Attempts past the end of the list reuse the last delay
                        val retry = RetryState(
                            e0,
                            attempt,
                            null,
                            (delays.get(Math.min(Math.max(attempt, 1), delays.size) - 1) as Number).toLong() * 1000L +
                                currentTimeMillis,
                            9
                        )
                        service.settings.setRetryState(retry)
                        AppState.setRetryState(retry)
                        service.publishState(
                            ConnectionStatus.copyOf(
                                AppState.connectionStatus.state.value as ConnectionStatus,
                                ConnectionPhase.CONNECTING,
                                null,
                                6
                            ),
                            true
                        )
                        ZrayVpnService.log(
                            "Automatic retry scheduled attempt=" + attempt + " delay_s=" +
                                (delays.get(Math.min(Math.max(attempt, 1), delays.size) - 1) as Number).toLong()
                        )
                        val b0 = service
                        val a0 = delayMillis
                        // The old monitor job is cancelled first so only one retry job runs.
                        b0.monitorJob?.f(null)
                        b0.monitorJob = gu1.N(b0.scope, null, null, RetryCoroutine(retry, b0, a0, null), 3)
                    }
                }
                StatusNotifier.instance.refresh()
                u34.a
            }
            else -> {
                if (started) {
                    xx1.F(o)
                } else {
                    xx1.F(o)
                    val service = receiver as ZrayVpnService
                    val c0 = target as String
                    val a0 = delayMillis
                    started = true
                    service.handleError(a0, c0)
                }
                u34.a
            }
        }
    }
}
