/*
 * Draws a MeasureCacheEntry inside a Surface within a Compose restart group. From the entry's
 * change state and the incoming flags, it decides whether to run the body or skip to the group
 * end. Running the body builds a SurfaceContent lambda holding the entry and passes the entry's
 * modifier, width and height to Surface. Afterwards a RestartLambda lets the scope call render
 * again with the same entry.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class TintedSurface {
    public static final TintedSurface INSTANCE = new TintedSurface();

    public final void render(MeasureCacheEntry measureCacheEntry, Composer composer, int i) {
        composer.startRestartGroup(882141204);
        // Bit 4 marks the entry as changed and 2 as unchanged, merged with the caller's flags.
        // With i 0 and an unchanged entry, changed is 2, so the second argument to shouldExecute
        // is false.
        int changed = (composer.changed(measureCacheEntry) ? 4 : 2) | i;
        if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            SurfaceContent content = new SurfaceContent((byte) 0);
            content.entry = measureCacheEntry;
            VarHandle.storeStoreFence();
            SurfaceKt.Surface(measureCacheEntry.modifier, null, measureCacheEntry.width, measureCacheEntry.height, 0.0f, null, ComposeUtils.composableLambda(1991263321, content, composer), composer, 12582912, 98);
        } else {
            composer.skipToGroupEnd();
        }
        // A restart block is attached only when endRestartGroup returns a scope.
        RecomposeScope scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate != null) {
            RestartLambda restart = new RestartLambda((byte) 6);
            restart.receiver = this;
            restart.argument = measureCacheEntry;
            VarHandle.storeStoreFence();
            scopeUpdate.block = restart;
        }
    }
}
