/*
 * Modifier element that carries a layout id. create builds a node with that id, and update writes
 * the id onto an existing node. Equality and hashing depend only on the id, so two elements with
 * the same id compare equal.
 */
package unnamed;

import androidx.compose.ui.layout.LayoutIdModifier;
import androidx.compose.ui.node.ModifierNodeElement;

final class LayoutIdElement extends ModifierNodeElement<LayoutIdModifier> {
    public String layoutId;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof LayoutIdElement) && SharedHelpers.safeEquals(this.layoutId, ((LayoutIdElement) obj).layoutId);
    }

    @Override
    public final LayoutIdModifier create() {
        String str = this.layoutId;
        LayoutIdModifier layoutIdNode = new LayoutIdModifier(str);
        return layoutIdNode;
    }

    @Override
    public final void update(LayoutIdModifier baseNode) {
        baseNode.setLayoutId$ui_release(this.layoutId);
    }

    @Override
    public final int hashCode() {
        // A null layoutId throws NullPointerException here.
        return this.layoutId.hashCode();
    }

    @Override
    public final String toString() {
        return "LayoutIdElement(layoutId=" + this.layoutId + ")";
    }

    public LayoutIdElement() {
    }
}
