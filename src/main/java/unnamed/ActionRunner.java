/*
 * Runs one of four tunnel actions, chosen by $id, when called as a no-argument function. The
 * public fields are assigned after construction and must be set before invoke. Id 0 launches a
 * ProxyAction coroutine in scope. Ids 1 and 2 start the tunnel in FULL_TUNNEL and
 * EXCLUDE_LOCAL_CHINA routing. Any other id launches a RefreshAction labelled "download" through
 * Tunnels.launch.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class ActionRunner implements Function0<Unit> {
    public final byte $id;
    public TunnelController service;
    public MutableState stateFlow;
    public MutableState flow;
    public CoroutineScope scope;

    public ActionRunner(byte b) {
        $id = b;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        switch ($id) {
            case 0:
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProxyAction(service, stateFlow, flow, null, (byte) 1));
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
