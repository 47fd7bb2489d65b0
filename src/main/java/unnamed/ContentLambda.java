/*
 * Defers a call to Density.render with the state, modifier, callbacks, theme and session captured
 * at construction. invoke receives a Composer and an int, passes the captured values along with
 * that composer, and returns Unit.
 */
package unnamed;

public final class ContentLambda extends ByteCodeBase implements SuspendFunction {
    public final ValueHolder state;
    public final Scope modifier;
    public final Callback onChange;
    public final Palette theme;
    public final Callback content;
    public final Session scope;
    public final int changed;

    public ContentLambda(ValueHolder state, Scope modifier, Callback onChange, Palette theme, Callback content, Session scope, int changed) {
        super(2);
        this.state = state;
        this.modifier = modifier;
        this.onChange = onChange;
        this.theme = theme;
        this.content = content;
        this.scope = scope;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedValue) {
        Composer composer = (Composer) composerValue;
        int changedValue2 = ((Number) changedValue).intValue();
        // Bit 0 of the captured changed value is set before it goes through Flags.update; for
        // example, 4 becomes 5.
        int updatedChanged = Flags.update(this.changed | 1);
        Density.render(this.state, this.modifier, this.onChange, this.theme, this.content, this.scope, composer, updatedChanged);
        return Unit.INSTANCE;
    }
}
