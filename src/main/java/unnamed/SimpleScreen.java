package unnamed;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.navigation.NavBackStackEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * The content of the graph's routes that MainNavGraph builds with this class; the kind byte picks the route. Routes whose screens are not in the build yet show nothing.
 */
public final class SimpleScreen implements Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit> {
    // Selects the route whose content runs.
    public final byte kind;
    public Object first;

    public SimpleScreen(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Unit invoke(AnimatedContentScope scope, NavBackStackEntry entry, Composer composer, Integer changed) {
        switch (kind) {
            case 13:
                SupportScreenKt.SupportScreen((SupportManager) first, composer, 0);
                break;
            case 14:
                ComposeUtils2.ConnectionTabs((TunnelController) first, null, composer, 0);
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
