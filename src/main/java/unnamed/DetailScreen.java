package unnamed;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.navigation.NavBackStackEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * The content of the graph's routes that MainNavGraph builds with this class; the kind byte picks the route. Routes whose screens are not in the build yet show nothing.
 */
public final class DetailScreen implements Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit> {
    // Selects the route whose content runs.
    public final byte kind;
    public Object first;
    public Object second;

    public DetailScreen(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Unit invoke(AnimatedContentScope scope, NavBackStackEntry entry, Composer composer, Integer changed) {
        switch (kind) {
            case 3:
                ComposeUtils2.ConnectionTabs((TunnelController) first, (ResultSupplier) second, composer, 0);
                break;
            case 4:
                LogsScreenKt.LogsScreen((TunnelController) first, composer, 0);
                break;
            case 0:
                SettingsScreens.AdBlocking((TunnelController) first, composer, 0);
                break;
            case 2:
                SettingsScreens.Apps((TunnelController) first, composer, 0);
                break;
            case 5:
                SettingsScreens.Scan((TunnelController) first, (ResultSupplier) second, composer, 0);
                break;
            case 6:
                // locations/groups/{groupId}: the group named by the route's argument.
                GroupScreens.Group((TunnelController) first, entry.getArguments().getString("groupId"), (ResultSupplier) second, composer, 0);
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
