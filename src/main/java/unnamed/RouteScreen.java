package unnamed;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.navigation.NavBackStackEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * The content of the graph's routes that MainNavGraph builds with this class; the kind byte picks the route. Routes whose screens are not in the build yet show nothing.
 */
public final class RouteScreen implements Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit> {
    // Selects the route whose content runs.
    public final byte kind;
    public Object first;
    public Object second;
    public Object third;

    public RouteScreen(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Unit invoke(AnimatedContentScope scope, NavBackStackEntry entry, Composer composer, Integer changed) {
        switch (kind) {
            case 3: {
                // locations/root: choosing a location goes home, where it shows as the selection.
                TunnelController controller = (TunnelController) first;
                Navigator navigator = (Navigator) second;
                Radix.LocationsPanel(controller, () -> {
                    SharedHelpers.INSTANCE.sendPayloadTo(navigator, "home");
                    return Unit.INSTANCE;
                }, () -> {
                    Navigator.navigateTo(navigator, "locations/groups");
                    return Unit.INSTANCE;
                }, () -> {
                    controller.refreshSubscriptionFromUI();
                    return Unit.INSTANCE;
                }, composer, 0);
                break;
            }
            case 4:
                SettingsScreens.Root((PreferencesStore) first, (UpdateManager) second, (Navigator) third, composer, 0);
                break;
            case 5:
                SettingsScreens.Network((TunnelController) first, composer, 0);
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
