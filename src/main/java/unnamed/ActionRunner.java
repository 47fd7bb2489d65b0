package unnamed;

public final class ActionRunner implements Function0 {
    public final byte $id;
    public TunnelController service;
    public x02 stateFlow;
    public x02 flow;
    public CoroutineScope scope;

    public ActionRunner(byte b) {
        $id = b;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // scope, service, stateFlow and flow must be set first. Ids 1 and 2 start the tunnel with
        // full or local-China-excluded routing.
        switch ($id) {
            case 0:
                yg0.Z(scope, null, null, new ProxyAction(service, stateFlow, flow, null, (byte) 1), 3);
                return unit;
            case 1:
                Tunnels.start(stateFlow, service, scope, flow, RoutingMode.FULL_TUNNEL);
                return unit;
            case 2:
                Tunnels.start(stateFlow, service, scope, flow, RoutingMode.EXCLUDE_LOCAL_CHINA);
                return unit;
            default:
                Tunnels.launch(scope, flow, "download", new RefreshAction(service, stateFlow, null, (byte) 2));
                return unit;
        }
    }
}
