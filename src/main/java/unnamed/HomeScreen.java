package unnamed;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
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
        // The panel's holders live as long as the route's entry; the controller's state is read
        // as state, so each change recomposes the panel.
        Object remembered = composer.rememberedValue();
        if (remembered == Composer.Companion.getEmpty()) {
            ConnectionScreen panel = new ConnectionScreen();
            panel.navigator = third;
            panel.viewModel = second;
            panel.viewModelHolder = new RefreshParams();
            panel.onConnect = () -> {
                SharedHelpers.INSTANCE.sendPayloadTo(first, ScreenTab.LOCATIONS.getRoute());
                return Unit.INSTANCE;
            };
            panel.onDisconnect = () -> Unit.INSTANCE;
            panel.onBack = () -> Unit.INSTANCE;
            panel.onRefresh = () -> {
                SharedHelpers.INSTANCE.sendPayloadTo(first, ScreenTab.SUPPORT.getRoute());
                return Unit.INSTANCE;
            };
            panel.subscriptionFlow = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
            panel.selectedFlow = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
            panel.loadingFlow = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
            panel.errorFlow = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
            remembered = panel;
            composer.updateRememberedValue(remembered);
        }
        ConnectionScreen panel = (ConnectionScreen) remembered;
        State<VpnUiState> state = SnapshotStateKt.collectAsState(second.getState(), null, composer, 0, 1);
        panel.stateFlow = state;
        panel.serverName = state.getValue().selectedServerName;
        panel.serverAddress = state.getValue().detectedExitAddress;
        panel.invoke(new ContentInsets(16.0F), composer, 0);
        return Unit.INSTANCE;
    }
}
