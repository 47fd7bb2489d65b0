/*
 * A callback holding captured arguments; on each call it renders again through NodeUtils.render
 * with its stored state, measure policy, lists and enabled flag, using the composer it is given.
 * It returns Unit.
 */
package unnamed;

import java.util.List;

public final class UpdateLambda implements Function2 {
    public ListState state;
    public Continuation measurePolicy;
    public List measurables;
    public List placeables;
    public boolean isEnabled;
    public int flags;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        final ListState state = this.state;
        final Continuation measurePolicy = this.measurePolicy;
        final List measurables = this.measurables;
        final List placeables = this.placeables;
        final boolean enabled = this.isEnabled;
        final int flags = this.flags;
        final Composer composer = (Composer) composerArg;


        // Bit 0 is forced on before the flags are converted, so flags 4 becomes 5 and 5 stays 5.
        // The second argument is ignored.
        NodeUtils.render(state, measurePolicy, measurables, placeables, enabled, composer, Coroutines.withFlags(flags | 0x1));




        return Unit.INSTANCE;
    }
}
