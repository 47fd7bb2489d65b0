package unnamed;

import androidx.compose.runtime.Composer;

import com.cyvato.vpx.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Composable contents ComposableLambdaImpl builds: 15 a routing mode segment's label, 25 the
 * screen's header content (captured, a composable lambda).
 */
public final class SectionLambda implements Function2<Composer, Integer, Unit> {
    public final byte kind;
    public Object captured;

    public SectionLambda(byte kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        if (kind == 15) {
            int label = SettingsScreens.MODE_LABELS.get((RoutingMode) captured);
            Arrays2.text(ComposeInterop.stringResource(label, composer), 0L, composer, 0, 2);
        } else {
            ((Function2) captured).invoke(composer, 0);
        }
        return Unit.INSTANCE;
    }
}

/**
 * Section contents: 0 the per-app modes (first the PerAppRouting, second the controller), 5 the
 * screen's body (second, a composable lambda given flag).
 */
final class RowContentLambda implements Function2<Composer, Integer, Unit> {
    final byte kind;
    Object first;
    Object second;
    boolean flag;

    RowContentLambda(byte kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        if (kind == 0) {
            PerAppRouting routing = (PerAppRouting) first;
            TunnelController controller = (TunnelController) second;
            for (PerAppRoutingMode mode : PerAppRoutingMode.getEntries()) {
                composer.startMovableGroup(mode.ordinal(), mode);
                Function0<Unit> select = () -> {
                    controller.savePerAppRouting(routing.copy(mode, routing.getApps()));
                    return Unit.INSTANCE;
                };
                Arrays2.radioRow(mode.getLabel(), routing.getSavedMode() == mode, true, select, composer, 0);
                composer.endMovableGroup();
            }
        } else {
            ((Function3) second).invoke(flag, composer, 0);
        }
        return Unit.INSTANCE;
    }
}

/** A segment's click: first (the selection callback) with second (the mode). */
final class SelectOptionLambda implements Function0<Unit> {
    final byte kind;
    Function1 first;
    Object second;

    SelectOptionLambda(byte kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        first.invoke(second);
        return Unit.INSTANCE;
    }
}

/** The per-app settings' header (ComposableLambdaImpl 2 shows it unless told to hide it). */
final class ModeSectionContent {
    static final Function2<Composer, Integer, Unit> HEADER = (composer, changed) -> {
        Arrays2.text(ComposeInterop.stringResource(R.string.apps, composer), 0L, composer, 0, 2);
        return Unit.INSTANCE;
    };
}
