package unnamed;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.navigation.NavBackStackEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * The home route's content, as MainNavGraph builds it: navigation, the controller, measurement and the settings store.
 */
public final class HomeScreen implements Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit> {
    public Navigator first;
    public TunnelController second;
    public MeasurementController third;
    public PreferencesStore fourth;

    @Override
    public final Unit invoke(AnimatedContentScope scope, NavBackStackEntry entry, Composer composer, Integer changed) {
        // The map home: the location card opens the locations, the suspension notice's contact
        // opens support.
        Object remembered = composer.rememberedValue();
        if (remembered == Composer.Companion.getEmpty()) {
            ResultSupplier[] actions = {
                () -> {
                    SharedHelpers.INSTANCE.sendPayloadTo(first, ScreenTab.LOCATIONS.getRoute());
                    return Unit.INSTANCE;
                },
                () -> Unit.INSTANCE,
                () -> {
                    SharedHelpers.INSTANCE.sendPayloadTo(first, ScreenTab.SUPPORT.getRoute());
                    return Unit.INSTANCE;
                },
            };
            remembered = actions;
            composer.updateRememberedValue(remembered);
        }
        ResultSupplier[] actions = (ResultSupplier[]) remembered;
        ComposeUtils2.ConnectionScreen(second, third, actions[0], actions[1], actions[2], composer, 0);
        return Unit.INSTANCE;
    }
}
