/*
 * Ties a composition to a view owner and a lifecycle. On ON_CREATE, unless already disposed, it
 * hands the stored content to the owner's ready-for-composition callback. On ON_DESTROY it
 * disposes.
 */
package unnamed;

import com.cyvato.vpx.R;

public final class WrappedComposition implements da0, tn1 {
    public w7 owner;
    public ja0 original;
    public boolean disposed;
    public xn1 lifecycle;
    public f11 content;

    public final void dispose() {
        // Detaching runs only once: it clears the view tag and removes this observer from the
        // lifecycle. original.m() still runs on every call.
        if (!this.disposed) {
            this.disposed = true;
            this.owner.getView().setTag((int) R.id.wrapped_composition_tag, null);
            final var observedLifecycle = this.lifecycle;
            if (observedLifecycle != null) {
                observedLifecycle.f((tn1) this);
            }
            this.lifecycle = null;
        }
        this.original.m();
    }

    public final void setContent(f11 value) {
        this.owner.setOnReadyForComposition(new jb(this, value, (byte) 10));
    }

    @Override
    public void p(vn1 source, in1 event) {
        if (event == in1.ON_DESTROY) {
            this.dispose();
        } else if (event == in1.ON_CREATE) {
            if (!this.disposed) {
                this.setContent(this.content);
            }
        }
    }
}
