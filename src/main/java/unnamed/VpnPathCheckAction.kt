/*
 * Runs one connection step of the service as a coroutine body; modes 0 and 1 do nothing when their
 * generation no longer matches the service. Mode 1 reads the port from the engine, resets the
 * retry state and launches a traffic monitor plus a mode 0 instance. Mode 0 waits until that port
 * proves usable, then either marks the retry state verified and the link connected, or stores a
 * waiting retry state with a delay and launches VpnRetryJob for it. Each outcome goes out through
 * settings, VpnStateHolder and publishState.
 */
package unnamed

import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.tunnel.ZrayVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Coroutine body run for one connection action of [ZrayVpnService].
 *
 * Mode 0 verifies that the tunnel reaches the Internet, mode 1 finishes a successful start
 * and mode 2 reports an engine worker that stopped on its own.
 */
class VpnPathCheckAction(
    @JvmField val service: ZrayVpnService,
    @JvmField val generation: Long,
    @JvmField val mode: Byte,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The mode is fixed by the constructor; any value other than 0 or 1 takes the engine-exit
     * branch.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (mode.toInt()) {
            0 -> {
                val timeout = PathVerifier.timeoutMillis
                ZrayVpnService.log(
                    "Path verification started targets=" + PathVerifier.targets.joinToString(",") + " timeout_s=15",
                )
                // The port is the one mode 1 stored in VpnStateHolder.proxyPort before launching
                // this check.
                val verification = PathVerifier.waitUntilUsable(VpnStateHolder.proxyPort.value, timeout)
                // Checked only after the wait: if a newer action bumped the generation or the
                // engine handle was cleared meanwhile, the result is logged as ignored and nothing
                // changes.
                if (service.generation.get() == generation && service.nativeHandle != 0L) {
                    // Without a retry token neither the result nor notifyUpdate is applied.
                    val endpoint = service.retryToken
                    if (endpoint != null) {
                        when (verification) {
                            is UsableResult -> {
                                ZrayVpnService.log("Path verification succeeded target=" + verification.url)
                                // A success keeps the earlier attempt count (0 when no state is
                                // stored) and clears the next-try time.
                                val previous = service.settings.getConnectionRetryState()
                                service.settings.setConnectionRetryState(
                                    ConnectionRetryState(
                                        endpoint,
                                        previous?.attempt ?: 0,
                                        VerificationStatus.VERIFIED,
                                        null,
                                    ),
                                )
                                // The event carries the state read back from settings, not the
                                // object built above.
                                VpnStateHolder.emitEvent(service.settings.getConnectionRetryState())
                                service.settings.setTunnelError(null)
                                service.publishState(
                                    VpnStateHolder.connectionInfo.value.copy(status = ConnectionStatus.CONNECTED, detail = null),
                                    true,
                                )
                                VpnStateHolder.setConnectionState(ConnectionState.CONNECTED)
                            }
                            is UnusableResult -> {
                                ZrayVpnService.log(
                                    "Path verification failed targets=" +
                                        PathVerifier.targets.joinToString(",") +
                                        " error=" + verification.error,
                                )
                                service.settings.setTunnelError(
                                    "The connection is up, but the Internet could not be reached through it.",
                                )
                                val previous = service.settings.getConnectionRetryState()
                                val now = System.currentTimeMillis()
                                // A stored attempt of 2 gives attempt 3; no stored state or a
                                // negative count gives 1.
                                val attempt = Math.max(previous?.attempt ?: 0, 0) + 1
                                // Worked through: with four delays, attempts 1 to 4 use entries 0
                                // to 3 and attempt 7 uses entry 3; the chosen seconds times 1000
                                // plus now is the next-try time in milliseconds.
                                val delays = RETRY_DELAYS_SECONDS
                                // The delay list is indexed by attempt, the last entry is reused for later attempts.
                                val state =
                                    ConnectionRetryState(
                                        endpoint,
                                        attempt,
                                        VerificationStatus.WAITING,
                                        delays[Math.min(Math.max(attempt, 1), delays.size) - 1] *
                                            1000L + now,
                                    )
                                // Unlike the success branch, the event carries this constructed
                                // state directly.
                                service.settings.setConnectionRetryState(state)
                                VpnStateHolder.emitEvent(state)
                                // The status drops back to CONNECTING while the retry waits.
                                service.publishState(
                                    VpnStateHolder.connectionInfo.value.copy(status = ConnectionStatus.RECONNECTING),
                                    true,
                                )
                                VpnStateHolder.setConnectionState(ConnectionState.CONNECTING)
                                ZrayVpnService.log(
                                    "Automatic retry scheduled attempt=" + attempt + " delay_s=" +
                                        delays[Math.min(Math.max(attempt, 1), delays.size) - 1],
                                )
                                // The earlier retry job is cancelled before its reference is
                                // replaced; the new job captures this state and generation.
                                service.retryJob?.cancel()
                                service.retryJob = service.scope.launch { VpnRetryJob(state, service, generation) }
                            }
                        }
                        // Reached after either branch, but only when the generation, handle and
                        // token checks passed.
                        service.notifyUpdate()
                    }
                } else {
                    ZrayVpnService.log("Path verification result ignored after a newer action")
                }
            }
            1 -> {
                // The generation is compared again once the handle has been read; a mismatch or a
                // zero handle leaves everything unchanged.
                if (service.generation.get() == generation) {
                    val handle = service.nativeHandle
                    if (handle != 0L && service.generation.get() == generation) {
                        // This port is the one mode 0 later passes to
                        // PathVerifier.waitUntilUsable.
                        val socksPort = ZrayNative.INSTANCE.localSocksPort(handle)
                        VpnStateHolder.proxyPort.value = socksPort
                        val endpoint = service.retryToken
                        if (endpoint != null) {
                            // With attempt stored as 0, a first failed verification after this
                            // start schedules attempt 1 with the first delay.
                            service.settings.setConnectionRetryState(
                                ConnectionRetryState(endpoint, 0, VerificationStatus.ATTEMPTING, null),
                            )
                            VpnStateHolder.emitEvent(service.settings.getConnectionRetryState())
                            // connectedSince is stamped here, while the path check launched below
                            // may still drop the status to RECONNECTING on failure.
                            service.publishState(
                                VpnStateHolder.connectionInfo.value.copy(
                                    status = ConnectionStatus.CONNECTED,
                                    connectedSince = System.currentTimeMillis(),
                                ),
                                true,
                            )
                            VpnStateHolder.setConnectionState(ConnectionState.CONNECTED)
                            // Earlier monitor and path check jobs are cancelled before their
                            // references are replaced. Both new jobs carry this generation.
                            service.monitorJob?.cancel()
                            service.monitorJob =
                                service.scope.launch { TrafficMonitorLoop(this, service, generation) }
                            service.connectionJob?.cancel()
                            // The new connectionJob runs mode 0 of this class, so every pass
                            // through here is followed by a path verification.
                            service.connectionJob =
                                service.scope.launch(block = VpnPathCheckAction(service, generation, 0))
                        }
                    }
                }
            }
            else -> {
                // The exit is reported once: a stopped service ignores errors.
                service.onConnectionError(
                    generation,
                    "The embedded ZrayCore worker stopped without reporting an error.",
                )
            }
        }
    }
}
