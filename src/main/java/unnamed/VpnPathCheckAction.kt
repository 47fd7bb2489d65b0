package unnamed

import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.tunnel.ZrayVpnService

/**
 * Coroutine body run for one connection action of [ZrayVpnService].
 *
 * Mode 0 verifies that the tunnel reaches the Internet, mode 1 finishes a successful start
 * and mode 2 reports an engine worker that stopped on its own.
 */
class VpnPathCheckAction(
    @JvmField val service: ZrayVpnService,
    @JvmField val generation: Long,
    completion: vd0?,
    @JvmField val mode: Byte,
) : en3(2, completion), f11 {
    // Set once the body has started, so a resume continues after the suspension point.
    @JvmField
    var invoked = false

    /**
     * Builds a fresh copy bound to the given completion and runs it at once, so each call starts
     * with invoked cleared.
     */
    override fun g(o: Any?, o1: Any?): Any? =
        (r(o1 as vd0, o) as VpnPathCheckAction).u(z04.a)

    /**
     * The copy keeps service, generation and mode; any mode other than 0 or 1 becomes mode 2.
     */
    override fun r(vd: vd0?, o: Any?): vd0 =
        when (mode.toInt()) {
            0 -> VpnPathCheckAction(service, generation, vd, 0)
            1 -> VpnPathCheckAction(service, generation, vd, 1)
            else -> VpnPathCheckAction(service, generation, vd, 2)
        }

    override fun u(o: Any?): Any? {
        when (mode.toInt()) {
            0 -> {
                val suspended = ef0.COROUTINE_SUSPENDED
                val result: Any?
                if (invoked) {
                    o22.F(o)
                    result = o
                } else {
                    o22.F(o)
                    // The timeout comes from the live setting; the log line below always prints
                    // 15.
                    val timeout = (RuntimeServices.pathCheckSetting.U.value as Number).toInt()
                    service.log(
                        pw0.k(
                            "Path verification started targets=",
                            f50.D0(ZrayEndpoint.VERIFICATION_TARGETS, ",", null, null, t22(15), 30),
                            " timeout_s=15",
                        ),
                    )
                    // Must be set before the call: if waitUntilUsable suspends, the resumed body
                    // takes the branch above.
                    invoked = true
                    result = NetworkVerifier.INSTANCE.waitUntilUsable(timeout, this)
                    if (result === suspended) {
                        return suspended
                    }
                }
                val verification = result as VerificationResult
                // The result applies only while no newer action has started and the engine still
                // has a handle; with a matching generation but a zero handle it is dropped without
                // a log line.
                if (service.actionGeneration.get() == generation && service.engineHandle != 0L) {
                    val endpoint = service.activeEndpoint
                    if (endpoint != null) {
                        when (verification) {
                            is UsableResult -> {
                                service.log("Path verification succeeded target=" + verification.url)
                                // The attempt count of the saved state is kept on success; a
                                // missing state counts as 0.
                                val previous = service.settings.currentRetryState()
                                service.settings.saveRetryState(
                                    ConnectionRetryState(
                                        endpoint,
                                        previous?.attempt ?: 0,
                                        ConnectionRetryProgress.VERIFIED,
                                        null,
                                        17,
                                    ),
                                )
                                // Publishes the state read back from settings, not the object just
                                // built.
                                RuntimeServices.publishRetryState(service.settings.currentRetryState())
                                service.settings.saveLastError(null)
                                service.updateStatus(
                                    ConnectionStatus.withState(
                                        RuntimeServices.status.U.value as ConnectionStatus,
                                        ConnectionState.CONNECTED,
                                        RuntimeServices.sessionStats.U.value as SessionStats,
                                        4,
                                    ),
                                    true,
                                )
                            }
                            is UnusableResult -> {
                                service.log(
                                    "Path verification failed targets=" +
                                        f50.D0(ZrayEndpoint.VERIFICATION_TARGETS, ",", null, null, t22(15), 30) +
                                        " error=" + verification.error,
                                )
                                // The user-facing error is saved before the retry state, so both
                                // are present when the status changes.
                                service.settings.saveLastError(
                                    "The connection is up, but the Internet could not be reached through it.",
                                )
                                val previous = service.settings.currentRetryState()
                                val now = System.currentTimeMillis()
                                // A missing or negative previous count counts as 0, so the first
                                // failure is attempt 1.
                                val attempt = Math.max(previous?.attempt ?: 0, 0) + 1
                                val delays = ConnectionRetryPolicy.STEP_DELAYS_SECONDS
                                // The delay list is indexed by attempt, the last entry is reused for later attempts.
                                val state =
                                    ConnectionRetryState(
                                        endpoint,
                                        attempt,
                                        null,
                                        (delays[Math.min(Math.max(attempt, 1), delays.size) - 1] as Number).toLong() *
                                            1000L + now,
                                        9,
                                    )
                                // The retry time is absolute wall-clock milliseconds: with three
                                // delays, attempt 5 uses the third, and a 30 s entry gives now +
                                // 30000.
                                service.settings.saveRetryState(state)
                                RuntimeServices.publishRetryState(state)
                                // The status drops back to CONNECTING with its stats cleared while
                                // the retry waits.
                                service.updateStatus(
                                    ConnectionStatus.withState(
                                        RuntimeServices.status.U.value as ConnectionStatus,
                                        ConnectionState.CONNECTING,
                                        null,
                                        6,
                                    ),
                                    true,
                                )
                                service.log(
                                    "Automatic retry scheduled attempt=" + attempt + " delay_s=" +
                                        (delays[Math.min(Math.max(attempt, 1), delays.size) - 1] as Number).toLong(),
                                )
                                // The earlier retry job gets f(null) before its reference is
                                // replaced; the new job captures this state and generation.
                                service.retryJob?.f(null)
                                service.retryJob =
                                    yg0.Z(service.serviceScope, null, null, cd4(state, service, generation, null), 3)
                            }
                        }
                        // Runs after either result, but only while an endpoint is active.
                        service.refreshState()
                    }
                } else {
                    service.log("Path verification result ignored after a newer action")
                }
                return z04.a
            }
            1 -> {
                o22.F(o)
                if (!invoked) {
                    // The generation is checked again after the handle is read, so a newer action
                    // started in between stops this finish.
                    if (service.actionGeneration.get() == generation) {
                        invoked = true
                        val handle = service.engineHandle
                        if (handle != 0L && service.actionGeneration.get() == generation) {
                            val socksPort = ZrayNative.localSocksPort(handle)
                            RuntimeServices.socksPort.k(null, socksPort)
                            val endpoint = service.activeEndpoint
                            if (endpoint != null) {
                                // The start resets the attempt count to 0 with ATTEMPTING
                                // progress; only mode 0 later writes VERIFIED.
                                service.settings.saveRetryState(
                                    ConnectionRetryState(endpoint, 0, ConnectionRetryProgress.ATTEMPTING, null, 17),
                                )
                                RuntimeServices.publishRetryState(service.settings.currentRetryState())
                                RuntimeServices.publishPhase(ConnectionMonitorPhase.CONNECTED)
                                // Earlier monitor and path check jobs get f(null) before their
                                // references are replaced. Both new jobs carry this generation.
                                service.monitorJob?.f(null)
                                service.monitorJob =
                                    yg0.Z(service.serviceScope, null, null, dd4(service, generation, null), 3)
                                service.pathCheckJob?.f(null)
                                service.pathCheckJob =
                                    yg0.Z(
                                        service.serviceScope,
                                        null,
                                        null,
                                        VpnPathCheckAction(service, generation, null, 0),
                                        3,
                                    )
                            }
                        }
                    }
                }
                return z04.a
            }
            else -> {
                o22.F(o)
                // The exit is reported once, even if the body is entered again.
                if (!invoked) {
                    invoked = true
                    service.handleEngineExit(
                        generation,
                        "The embedded ZrayCore worker stopped without reporting an error.",
                    )
                }
                return z04.a
            }
        }
    }
}
