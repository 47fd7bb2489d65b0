package unnamed;

import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.Owner;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.DensityKt;

public abstract class ck1 {

    /**
     * One shared instance, built once at class load from Density(1.0F, 1.0F).
     */
    public static final Density a;

    /**
     * Returns the owner of the given layout node, failing when the node is not attached.
     */
    public static final Owner a(LayoutNode layoutNode) {
        Owner owner = layoutNode.getOwner$ui_release();
        if (owner == null) {
            throw new IllegalStateException("LayoutNode should be attached to an owner");
        }
        return owner;
    }

    static {
        a = DensityKt.Density(1.0F, 1.0F);
    }
}
