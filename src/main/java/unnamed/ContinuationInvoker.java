/*
 * Captures the arguments of one ContentRenderer.render call so the call can be replayed with a new
 * composer. invoke copies every field into locals, casts the composer, and sets bit 1 on the
 * stored flags, passing them through ChangedFlags.update before rendering.
 */
package unnamed;

public final class ContinuationInvoker implements Invokable2 {
    public ContentState state;
    public ContentScope scope;
    public float progress;
    public ContentAnchor anchor;
    public long offset;
    public long size;
    public ContentSession session;
    public int flags;

    @Override
    public final Object invoke(Object composer, Object changed) {
        ContentState state = this.state;
        ContentScope scope = this.scope;
        float progress = this.progress;
        ContentAnchor anchor = this.anchor;
        long offset = this.offset;
        long size = this.size;
        ContentSession session = this.session;
        int flags = this.flags;
        ComposerRef composerRef = (ComposerRef) composer;
        ContentRenderer.render(state, scope, progress, anchor, offset, size, session, composerRef, ChangedFlags.update(flags | 1));
        // The changed argument is ignored, and the result is always UnitValue.INSTANCE.
        return UnitValue.INSTANCE;
    }
}
