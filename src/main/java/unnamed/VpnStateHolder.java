/*
 * Process-wide tunnel state, kept in static fields shared by the service and its observers. Each
 * value sits in a mutable flow paired with a read-only StateFlow view, so readers can collect it
 * but cannot write it. Lists start empty, the retry state and active config start as null, the
 * port starts at zero and the connection state starts disconnected. Volatile fields hold the
 * running service, its controller, a pending start request and the user's disconnect intent.
 */
package unnamed;

import com.cyvato.vpx.tunnel.ZrayVpnService;
import java.util.List;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlin.collections.CollectionsKt;

public abstract class VpnStateHolder {
    public static final MutableStateFlow<ConnectionState> serviceState;
    public static final StateFlow<ConnectionState> serviceStateRef;
    public static final MutableStateFlow<List<TunnelOutboundStatus>> outboundStatuses;
    public static final StateFlow<List<TunnelOutboundStatus>> outboundStatusesRef;
    public static final MutableStateFlow<ConnectionRetryState> retryState;
    public static final StateFlow<ConnectionRetryState> retryStateRef;
    public static final MutableStateFlow<List<String>> errorLines;
    public static final StateFlow<List<String>> errorLinesRef;
    public static final MutableStateFlow<String> activeConfig;
    public static final StateFlow<String> activeConfigRef;
    public static final MutableStateFlow<List<String>> cacheLines;
    public static final StateFlow<List<String>> cacheLinesRef;
    public static final MutableStateFlow<Integer> proxyPort;
    public static final StateFlow<Integer> proxyPortRef;
    public static final MutableStateFlow<List<String>> classicLines;
    public static final StateFlow<List<String>> classicLinesRef;
    /**
     * Volatile, so a value set on one thread is seen by other threads without locking.
     */
    public static volatile boolean userRequestedDisconnect;
    public static final MutableStateFlow<ConnectionGlanceState> connectionInfo;
    public static final StateFlow<ConnectionGlanceState> connectionInfoRef;
    /**
     * The controller and service references are null until they are assigned, so readers must
     * check for null.
     */
    public static volatile TunnelController tunnelController;
    public static volatile ZrayVpnService service;
    /** The request the next ACTION_CONNECT takes; the service clears it once taken. */
    public static volatile TunnelStartRequest pendingRequest;
    /**
     * These two are declared before the static block, so they are initialised first, in textual
     * order.
     */
    public static final MutableStateFlow<TrafficTotals> trafficStats = StateFlowKt.MutableStateFlow(new TrafficTotals());
    public static final StateFlow<TrafficTotals> trafficStatsRef = FlowKt.asStateFlow(trafficStats);

    static {
        ConnectionState cs2 = ConnectionState.DISCONNECTED;
        MutableStateFlow stateFlowA = StateFlowKt.MutableStateFlow(cs2);
        serviceState = stateFlowA;
        serviceStateRef = FlowKt.asStateFlow(stateFlowA);

        // One empty list serves as the starting value of four list flows; it cannot be modified,
        // so none of them can change it in place.
        List emptyList = CollectionsKt.emptyList();
        MutableStateFlow stateFlowA2 = StateFlowKt.MutableStateFlow(emptyList);
        outboundStatuses = stateFlowA2;
        outboundStatusesRef = FlowKt.asStateFlow(stateFlowA2);

        MutableStateFlow stateFlowA3 = StateFlowKt.MutableStateFlow(emptyList);
        classicLines = stateFlowA3;
        classicLinesRef = FlowKt.asStateFlow(stateFlowA3);

        MutableStateFlow stateFlowA4 = StateFlowKt.MutableStateFlow(emptyList);
        cacheLines = stateFlowA4;
        cacheLinesRef = FlowKt.asStateFlow(stateFlowA4);

        MutableStateFlow stateFlowA5 = StateFlowKt.MutableStateFlow(emptyList);
        errorLines = stateFlowA5;
        errorLinesRef = FlowKt.asStateFlow(stateFlowA5);

        // retryState and activeConfig start as null, so readers must handle having no value yet.
        MutableStateFlow stateFlowA6 = StateFlowKt.MutableStateFlow(null);
        retryState = stateFlowA6;
        retryStateRef = FlowKt.asStateFlow(stateFlowA6);

        MutableStateFlow stateFlowA7 = StateFlowKt.MutableStateFlow(null);
        activeConfig = stateFlowA7;
        activeConfigRef = FlowKt.asStateFlow(stateFlowA7);

        // The proxy port starts at zero.
        MutableStateFlow stateFlowA8 = StateFlowKt.MutableStateFlow(0);
        proxyPort = stateFlowA8;
        proxyPortRef = FlowKt.asStateFlow(stateFlowA8);

        MutableStateFlow stateFlowA9 = StateFlowKt.MutableStateFlow(new ConnectionGlanceState());
        connectionInfo = stateFlowA9;
        connectionInfoRef = FlowKt.asStateFlow(stateFlowA9);
    }

    public static void emitEvent(ConnectionRetryState event) {
        // StateFlow keeps only the latest value and ignores a value equal to the current one, so
        // repeated equal events reach collectors once.
        retryState.setValue(event);
    }

    public static void setConnectionState(ConnectionState connectionState2) {
        MutableStateFlow stateFlow = serviceState;
        // Observers of serviceStateRef receive the new state; a state equal to the current one is
        // not emitted again.
        stateFlow.setValue(connectionState2);
    }

    /**
     * This clears the traffic and list states only. Connection state, retryState, activeConfig,
     * proxyPort and connectionInfo keep their values.
     */
    public static void resetState() {
        // Replaces the totals with a new object instead of changing the old one in place.
        trafficStats.setValue(new TrafficTotals());
        // Setting an empty list on a flow that already holds one emits nothing, because the two
        // values are equal.
        outboundStatuses.setValue(CollectionsKt.emptyList());
        classicLines.setValue(CollectionsKt.emptyList());
        cacheLines.setValue(CollectionsKt.emptyList());
        errorLines.setValue(CollectionsKt.emptyList());
    }
}
