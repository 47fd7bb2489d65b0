package unnamed;

public abstract class ck1 {

    /**
     * One shared instance, built once at class load from t12.c(1.0F, 1.0F).
     */
    public static final DensityImpl a;

    /**
     * Returns the owner of the given layout node, failing when the node is not attached.
     */
    public static final zb2 a(zj1 layoutNode) {
        zb2 owner = layoutNode.h0;
        if (owner == null) {
            throw yu.i("LayoutNode should be attached to an owner");
        }
        return owner;
    }

    static {
        a = t12.c(1.0F, 1.0F);
    }
}
