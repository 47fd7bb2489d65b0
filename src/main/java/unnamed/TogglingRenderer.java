/*
 * Composable body that passes enabled, expanded and a remembered callback built around content to
 * kv1.b, or skips the group when the composer allows. The callback is rebuilt only when content
 * changes, so recompositions with the same content reuse it.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class TogglingRenderer implements f11 {

    public boolean enabled;

    public p01 content;

    public boolean expanded;

    @Override
    public final Object g(Object composerArg, Object changedArg) {
        boolean enabled = this.enabled;
        p01 content = this.content;
        boolean expanded = this.expanded;
        h21 composer = (h21) composerArg;
        int changed = (Integer) changedArg;
        if (composer.O(changed & 1, (changed & 3) != 2)) {
            boolean contentChanged = composer.f(content);
            Object callback = composer.L();
            // Remember a new callback when the content changed or nothing is remembered yet
            if (contentChanged || callback == w90.a) {
                bg wrapper = new bg((byte) 1);
                callback = wrapper;
                wrapper.V = content;
                // The fence makes the write of V visible before the wrapper is stored in the
                // composer.
                VarHandle.storeStoreFence();
                composer.h0(callback);
            }
            kv1.b(enabled, (r01) callback, null, expanded, null, composer, 0);
        } else {
            composer.R();
        }
        return z04.a;
    }
}
