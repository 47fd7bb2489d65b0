package unnamed;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.navigation.NavBackStackEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * The content of the graph's routes that MainNavGraph builds with this class; the kind byte picks the route. Routes whose screens are not in the build yet show nothing.
 */
public final class AboutScreen implements Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit> {
    // Selects the route whose content runs.
    public final byte kind;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    public AboutScreen(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Unit invoke(AnimatedContentScope scope, NavBackStackEntry entry, Composer composer, Integer changed) {
        switch (kind) {
            case 6: {
                ComposeSwitchLambda screen = new ComposeSwitchLambda((byte) 3);
                screen.captured1 = third;
                screen.captured2 = second;
                screen.captured3 = fourth;
                ((ComposableLambda) ComposeInterop.lambda(-1384266647, screen, composer)).invoke(composer, 0);
                break;
            }
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
