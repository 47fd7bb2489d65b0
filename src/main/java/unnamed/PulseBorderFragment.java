/*
 * S draws through ro0.m0 with a value built from 0.3F when strongOverlay is set, from 0.1F when
 * either light flag is set, and draws nothing otherwise; J0 hands a new PulseCoroutine for this
 * fragment to yg0.Z.
 */
package unnamed;

public final class PulseBorderFragment extends tx1 implements qo0 {
    public ae1 scope;
    public boolean strongOverlay;
    public boolean lightOverlay;
    public boolean secondaryLightOverlay;

    @Override
    public final void J0() {
        yg0.Z(F0(), null, null, new PulseCoroutine(this, null, (byte) 7), 3);
    }

    @Override
    public final void S(bk1 drawScope) {
        drawScope.a();
        ro0 canvasScope = drawScope.U;
        // strongOverlay wins over both light flags, because this branch returns early.
        if (this.strongOverlay) {
            ro0.m0(drawScope, m50.c(0.3F, m50.b), 0L, canvasScope.d(), 122);
            return;
        }

        if (!this.lightOverlay && !this.secondaryLightOverlay) {
            return;
        }

        ro0.m0(drawScope, m50.c(0.1F, m50.b), 0L, canvasScope.d(), 122);
    }
}
