/*
 * Iterates over the entries in map.storage, keeping index at the slot last returned and allowing
 * one remove per next call.
 */
package unnamed;

import java.util.Iterator;

public final class MapEntryIterator implements Iterator, yh1 {
    public MapView map;
    public int index;
    public boolean canRemove;

    @Override
    public final boolean hasNext() {
        // Bounds check against e() of the storage, read again on each call.
        boolean res = (index + 1) < ((yb3) map.storage).e();
        return res;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            canRemove = true;
            return ((yb3) map.storage).f(++index);
        }
        // With nothing left, y71.p() runs; null comes back only if that call returns normally.
        y71.p();
        return null;
    }

    @Override
    public final void remove() {
        if (canRemove) {
            yb3 node = (yb3) map.storage;
            // Detach the entry, then mark its slot as removed.
            ((OwnedEntry) node.f(index)).owner = null;
            int index = this.index;
            // Marks the slot only once, and only then sets U.
            if (node.W[index] != Markers.REMOVED_SENTINEL) {
                node.W[index] = Markers.REMOVED_SENTINEL;
                node.U = true;
            }
            // index steps back one and canRemove clears, so a second remove without a next call
            // fails.
            this.index--;
            canRemove = false;
        } else {
            CoroutineGuard.fail("You must call next() before you can remove an element");
        }
    }
}
