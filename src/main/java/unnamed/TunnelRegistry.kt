package unnamed

import com.cyvato.vpx.tunnel.ZrayVpnService
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Process-wide tunnel state shared by the controller and the VPN service: the live service, the
 * start request handed over to it, and the flows the service publishes.
 */
object TunnelRegistry {
    /** The running service instance, or null while none is created. */
    @Volatile
    @JvmStatic
    var service: ZrayVpnService? = null

    /** The request the next ACTION_CONNECT takes; the service clears it once taken. */
    @Volatile
    @JvmStatic
    var pendingRequest: TunnelStartRequest? = null

    /** Set when the user stopped the tunnel, cleared by the next connect. */
    @Volatile
    @JvmStatic
    var userRequestedDisconnect: Boolean = false

    /** The configuration the engine runs, or null while no tunnel runs. */
    @JvmField
    val activeConfig = MutableStateFlow<String?>(null)

    /** The engine's local SOCKS port; 0 while there is none. */
    @JvmField
    val proxyPort = MutableStateFlow(0)

    @JvmField
    val connectionInfo = MutableStateFlow(ConnectionGlanceState())

    @JvmField
    val serviceState = MutableStateFlow(ConnectionState.DISCONNECTED)

    /** The connectivity check and retry of the current connection, or null. */
    @JvmField
    val retryState = MutableStateFlow<ConnectionRetryState?>(null)

    @JvmField
    val trafficStats = MutableStateFlow(TrafficTotals())

    @JvmField
    val outboundStatuses = MutableStateFlow<List<TunnelOutboundStatus>>(emptyList())

    /** The tunnel log as TunnelLogger publishes it: main lines, connection lines, all lines. */
    @JvmField
    val classicLines = MutableStateFlow<List<String>>(emptyList())

    @JvmField
    val cacheLines = MutableStateFlow<List<String>>(emptyList())

    @JvmField
    val errorLines = MutableStateFlow<List<String>>(emptyList())

    @JvmStatic
    fun setServiceState(state: ConnectionState) {
        serviceState.value = state
    }

    @JvmStatic
    fun setPendingRetry(state: ConnectionRetryState?) {
        retryState.value = state
    }

    /** Starts a new session: traffic counters and the outbound list go back to empty. */
    @JvmStatic
    fun resetCounters() {
        trafficStats.value = TrafficTotals()
        outboundStatuses.value = emptyList()
    }
}

typealias TunnelRuntime = TunnelRegistry
