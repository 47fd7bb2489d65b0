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

        return Unit.INSTANCE;
    }
}
