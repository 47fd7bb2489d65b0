package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map

/**
 * A coroutine body the application launches for the controller, picked by kind. Java hands it to
 * BuildersKt.launch as the block.
 */
abstract class ControllerTask(@JvmField protected val controller: TunnelController) :
    (CoroutineScope, Continuation<in Unit>) -> Any? {

    protected abstract suspend fun run()

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? {
        val body: suspend CoroutineScope.() -> Unit = { run() }
        return body.startCoroutineUninterceptedOrReturn(scope, completion as Continuation<Unit>)
    }
}

/** Mirrors one process-wide flow, or a change of it, into the controller's UI state. */
class ObserveTask(controller: TunnelController, completion: Continuation<*>?, private val kind: Byte) :
    ControllerTask(controller) {
    override suspend fun run() {
        val c = controller
        when (kind.toInt()) {
            // A new default network: latency probes measured on the old one run again.
            3 -> c.connectivity!!.flow.drop(1).collect {
                c.notifiedKeys.clear()
                c.wasConnected = false
                c.scheduleLatencyChecks()
            }
            4 -> VpnStateHolder.classicLines.collect { lines -> c.updateState { it.copy(tunnelLogs = lines) } }
            5 -> VpnStateHolder.cacheLines.collect { lines -> c.updateState { it.copy(connectionLogs = lines) } }
            6 -> VpnStateHolder.errorLines.collect { lines ->
                c.updateState { it.copy(logs = lines.takeLast(VpnUiState.LOG_LIMIT)) }
            }
            7 -> VpnStateHolder.outboundStatuses.collect { list -> c.updateState { it.copy(outboundStatuses = list) } }
            8 -> VpnStateHolder.connectionInfo.collect { info -> c.updateState { it.copy(connectionDetail = info.detail) } }
            // Probes need the local proxy port, so they are scheduled when it appears.
            9 -> VpnStateHolder.proxyPort.collect { c.scheduleLatencyChecks() }
            11 -> c.state.map { it.connectionState to it.isConnectionVerified }.distinctUntilChanged().collect {
                c.scheduleLatencyChecks()
            }
        }
    }
}

/** Restores the cached subscription and the routing plan, then marks the controller ready. */
class PlanTask(controller: TunnelController, completion: Continuation<*>?) : ControllerTask(controller) {
    override suspend fun run() {
        runCatching { controller.restoreCachedSubscription() }
        runCatching { controller.pruneBlocklistFiles() }
        controller.ready = true
    }
}

/** Brings the subscription up to date once the controller is ready. */
class SyncTask(controller: TunnelController, completion: Continuation<*>?, private val kind: Byte) :
    ControllerTask(controller) {
    override suspend fun run() {
        controller.ensureSubscriptionReady()
    }
}

/** Mirrors the tunnel service's state into the UI state. */
class TunnelTask(controller: TunnelController, completion: Continuation<*>?, private val kind: Byte) :
    ControllerTask(controller) {
    override suspend fun run() {
        val c = controller
        when (kind.toInt()) {
            0 -> VpnStateHolder.serviceState.collect { s -> c.updateState { it.copy(connectionState = s) } }
            1 -> VpnStateHolder.trafficStats.collect { t ->
                c.updateState { it.copy(traffic = ConnectionStats(t.txBytes, t.rxBytes)) }
            }
            2 -> VpnStateHolder.retryState.collect { r -> c.updateState { it.copy(connectivityCheck = r) } }
        }
    }
}

/** A controller operation started from outside the UI; kind 2 (the Quick Settings tile) connects. */
class VpnManagerTask(controller: TunnelController, completion: Continuation<*>?, private val kind: Byte) :
    ControllerTask(controller) {
    override suspend fun run() {
        when (kind.toInt()) {
            2 -> controller.startVpn()
        }
    }
}
