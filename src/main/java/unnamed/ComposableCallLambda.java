/*
 * Holds the arguments of one composable call and replays that call through ComposeRunner.run when
 * it is invoked with a Composer and an Integer. The Integer is only checked for null. The two
 * stored flag words go through Flags.changedMask, and flags gets bit 0 set first. The result is
 * always Unit.a.
 */
package unnamed;

public final class ComposableCallLambda implements SuspendFunction {
    public Key valueState;
    public Key otherState;
    public SelectionMeasurer style;
    public Scope modifier;
    public Session content;
    public Session leading;
    public Session trailing;
    public float alpha;
    public LongKey shape;
    public int flags;
    public int changed;

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        Scope modifier = this.modifier;
        Session content = this.content;
        Key valueState = this.valueState;
        Key otherState = this.otherState;
        Session leading = this.leading;
        Session trailing = this.trailing;
        float alpha = this.alpha;
        SelectionMeasurer style = this.style;
        LongKey shape = this.shape;
        int flags = this.flags;
        int changed = this.changed;
        Composer composer = (Composer) arg1;
        ((Integer) arg2).getClass();
        ComposeRunner.run(modifier, content, valueState, otherState, leading, trailing, alpha, style, shape, composer, Flags.changedMask(flags | 1), Flags.changedMask(changed));
        return Unit.a;
    }
}
