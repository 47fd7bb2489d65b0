/*
 * Holds state together with a content lambda that is created on first request and reused
 * afterwards.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class cl1 {
    public Object a;
    public Object b;
    public int c;
    public c80 d;
    public dl1 e;

    // Builds the content lambda once and caches it.
    public final f11 a() {
        c80 result = this.d;
        if (result != null) {
            return result;
        }
        dl1 scope = this.e;

        t63 lambda = new t63((byte) 14);
        lambda.V = scope;
        lambda.W = this;

        VarHandle.storeStoreFence();
        // The lambda captures e and this as they are on the first call; later calls return the
        // same wrapper, keyed 818252804, even if e has changed.
        c80 composable = new c80(818252804, true, lambda);
        this.d = composable;
        return composable;
    }
}
