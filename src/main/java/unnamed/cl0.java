/*
 * Registered through the s42 annotation under the name "dialog". a() builds a bl0 holding a new
 * dl0 and l80.a. d hands each entry to b().f. e pops through b().e and then hands every later
 * entry to b().c.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.Iterator;
import java.util.List;

@s42("dialog")
public final class cl0 extends t42 {
    @Override
    public final q22 a() {
        c80 thunk = l80.a;

        dl0 h = new dl0();
        bl0 state = new bl0(this);
        state.Z = h;
        state.a0 = thunk;

        VarHandle.storeStoreFence();
        return state;
    }

    @Override
    public final void d(List entries, k32 k) {
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            w12 entry = (w12) iterator.next();
            this.b().f(entry);
        }
    }

    @Override
    public final void e(w12 target, boolean saveState) {
        this.b().e(target, saveState);

        int requestedIndex = f50.z0((Iterable) this.b().f.U.getValue(), target);

        // Every entry above the popped one is dropped as well.
        int index = 0;
        Iterator iterator = ((Iterable) this.b().f.U.getValue()).iterator();
        while (iterator.hasNext()) {
            w12 entry = (w12) iterator.next();
            int i = index + 1;
            // The index can only go negative after int overflow.
            if (index < 0) {
                l40.b0();
                throw null;
            }

            // For a list A, B, C with the target B at position 1, only C is passed to b().c.
            if (index > requestedIndex) {
                this.b().c(entry);
            }

            index = i;
        }
    }
}
