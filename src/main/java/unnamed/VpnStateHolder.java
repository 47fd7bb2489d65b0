package unnamed;

import com.cyvato.vpx.tunnel.ZrayVpnService;

/**
 * This holds process-wide VPN state, and each mutable cell is paired with a read-only view to hand
 * out.
 */
public abstract class VpnStateHolder {
    public static final StateFlowCell connectionState;
    public static final ReadOnlyFlow connectionStateRef;
    public static final StateFlowCell dnsState;
    public static final ReadOnlyFlow dnsStateRef;
    public static final StateFlowCell lastEvent;
    public static final ReadOnlyFlow lastEventRef;
    public static final StateFlowCell logState;
    public static final ReadOnlyFlow logStateRef;
    public static final StateFlowCell pendingAction;
    public static final ReadOnlyFlow pendingActionRef;
    public static final StateFlowCell proxyState;
    public static final ReadOnlyFlow proxyStateRef;
    public static final StateFlowCell retryCount;
    public static final ReadOnlyFlow retryCountRef;
    public static final StateFlowCell routeState;
    public static final ReadOnlyFlow routeStateRef;
    /**
     * The volatile fields make writes visible across threads, but a read followed by a write is
     * not atomic.
     */
    public static volatile boolean started;
    public static final StateFlowCell statsHistory;
    public static final ReadOnlyFlow statsHistoryRef;
    public static volatile TunnelController tunnelController;
    public static volatile ZrayVpnService vpnService;
    /**
     * resetState rebuilds these same counters, so a reset matches the startup value.
     */
    public static final StateFlowCell trafficStats = StateFlowFactory.create(new TrafficCounters(15, 0L, 0L));
    public static final ReadOnlyFlow trafficStatsRef = new ReadOnlyFlow(trafficStats);

    static {
        ConnectionState cs2 = ConnectionState.DISCONNECTED;
        StateFlowCell stateFlowA = StateFlowFactory.create(cs2);
        connectionState = stateFlowA;
        connectionStateRef = new ReadOnlyFlow(stateFlowA);

        // The four list states share one empty instance as their starting value.
        EmptyItems emptyList = EmptyItems.INSTANCE;
        StateFlowCell stateFlowA2 = StateFlowFactory.create(emptyList);
        dnsState = stateFlowA2;
        dnsStateRef = new ReadOnlyFlow(stateFlowA2);

        StateFlowCell stateFlowA3 = StateFlowFactory.create(emptyList);
        routeState = stateFlowA3;
        routeStateRef = new ReadOnlyFlow(stateFlowA3);

        StateFlowCell stateFlowA4 = StateFlowFactory.create(emptyList);
        proxyState = stateFlowA4;
        proxyStateRef = new ReadOnlyFlow(stateFlowA4);

        StateFlowCell stateFlowA5 = StateFlowFactory.create(emptyList);
        logState = stateFlowA5;
        logStateRef = new ReadOnlyFlow(stateFlowA5);

        // lastEvent and pendingAction start as null, so readers must handle having no value yet.
        StateFlowCell stateFlowA6 = StateFlowFactory.create(null);
        lastEvent = stateFlowA6;
        lastEventRef = new ReadOnlyFlow(stateFlowA6);

        StateFlowCell stateFlowA7 = StateFlowFactory.create(null);
        pendingAction = stateFlowA7;
        pendingActionRef = new ReadOnlyFlow(stateFlowA7);

        // The retry count starts at zero.
        StateFlowCell stateFlowA8 = StateFlowFactory.create(0);
        retryCount = stateFlowA8;
        retryCountRef = new ReadOnlyFlow(stateFlowA8);

        StateFlowCell stateFlowA9 = StateFlowFactory.create(new StatsHistory());
        statsHistory = stateFlowA9;
        statsHistoryRef = new ReadOnlyFlow(stateFlowA9);
    }

    public static void emitEvent(VpnEvent event) {
        lastEvent.setValue(event);
    }

    public static void setConnectionState(ConnectionState connectionState2) {
        StateFlowCell stateFlow = connectionState;
        stateFlow.updateState(null, connectionState2);
    }

    /**
     * This clears the traffic and list states only. Connection state, lastEvent, pendingAction,
     * retryCount and statsHistory keep their values.
     */
    public static void resetState() {
        trafficStats.updateState(null, new TrafficCounters(15, 0L, 0L));
        dnsState.updateState(null, EmptyItems.INSTANCE);
        routeState.updateState(null, EmptyItems.INSTANCE);
        proxyState.updateState(null, EmptyItems.INSTANCE);
        logState.updateState(null, EmptyItems.INSTANCE);
    }
}
