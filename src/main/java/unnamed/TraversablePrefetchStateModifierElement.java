/*
 * Modifier element that carries one prefetch state into a node. create() builds a new node holding
 * that state, and update() writes the current state onto an existing node. Equality and hashing
 * depend on the state alone.
 */
package unnamed;

import java.lang.invoke.VarHandle;

final class TraversablePrefetchStateModifierElement extends ModifierNodeElementBase {
    public ViewportState prefetchState;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TraversablePrefetchStateModifierElement)) {
            return false;
        }
        TraversablePrefetchStateModifierElement traversablePrefetchStateModifierElement = (TraversablePrefetchStateModifierElement) obj;
        return SharedHelpers.safeEquals(this.prefetchState, traversablePrefetchStateModifierElement.prefetchState);
    }

    @Override
    public final BaseNode create() {
        ViewportState prefetchState = this.prefetchState;
        TraversablePrefetchStateNode node = new TraversablePrefetchStateNode();
        node.prefetchState = prefetchState;
        // Makes the field write visible before the node reference reaches another thread.
        VarHandle.storeStoreFence();
        return node;
    }

    @Override
    public final void update(BaseNode node) {
        TraversablePrefetchStateNode node2 = (TraversablePrefetchStateNode) node;
        ViewportState prefetchState = this.prefetchState;
        // Reuses the given node and only swaps its state reference; the node must be a
        // TraversablePrefetchStateNode or the cast throws.
        node2.prefetchState = prefetchState;
    }

    public final int hashCode() {
        // Hashes the state alone, which matches equals, since equals also compares only the state.
        return this.prefetchState.hashCode();
    }

    public final String toString() {
        return "TraversablePrefetchStateModifierElement(prefetchState=" + this.prefetchState + ')';
    }

    public TraversablePrefetchStateModifierElement() {
    }
}
