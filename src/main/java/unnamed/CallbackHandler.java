package unnamed;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class CallbackHandler implements Function1<Object, Object> {
    /**
     * Kind 17 casts these slots to TunnelController, ResultSupplier and MutableState of Boolean,
     * so they must be filled before invoke.
     */
    public Object first;
    public Object second;
    public Object third;
    public final byte kind;

    public CallbackHandler(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 17: {
                TunnelController server2 = (TunnelController) this.first;
                ResultSupplier vpnService = (ResultSupplier) this.second;
                MutableState finished = (MutableState) this.third;
                String result = (String) obj;
                Unit unit4 = Unit.INSTANCE;
                if (!(Boolean) finished.getValue() && StringsKt.startsWith(result, "vpxneo://", false)) {
                    finished.setValue(Boolean.TRUE);
                    server2.handleDeepLink(result);
                    vpnService.compute();
                }
                return unit4;
            }
            default:
                // The other kinds are not built yet (CallbackHandlerRest.java); they run nothing here.
                return Unit.INSTANCE;
        }
    }
}
