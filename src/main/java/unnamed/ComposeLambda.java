/*
 * Lambda holding six captured values and a flag word; when a composer invokes it, it calls
 * CoroutineLauncher.show with those values, that composer and a recomputed changed mask.
 */
package unnamed;

public final class ComposeLambda extends LambdaBase implements ComposeBlock {
    public final ActionState content;
    public final Modifier slots;
    public final Invokable onChange;
    public final ThemeConfig theme;
    public final Invokable onClick;
    public final RestartableLambda composer;
    public final int flags;

    public ComposeLambda(ActionState location, Modifier slots, Invokable onChange, ThemeConfig senderContext, Invokable extras, RestartableLambda rules, int rawDepth) {
        super(2);
        this.content = location;
        this.slots = slots;
        this.onChange = onChange;
        this.theme = senderContext;
        this.onClick = extras;
        this.composer = rules;
        this.flags = rawDepth;
    }

    @Override
    public final Object invoke(Object innerScope, Object colorScheme) {
        Composer nodeWrapper = (Composer) innerScope;
        ((Number) colorScheme).intValue();
        // Bit 1 is set on the stored flags before updateChangedFlags turns them into the changed
        // mask passed on.
        int changed = ComposerKt.updateChangedFlags(this.flags | 1);
        CoroutineLauncher.show(this.content, this.slots, this.onChange, this.theme, this.onClick, this.composer, nodeWrapper, changed);
        return Unit.INSTANCE;
    }
}
