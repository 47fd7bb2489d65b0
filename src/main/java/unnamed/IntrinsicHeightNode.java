/*
 * Layout node that answers height queries from the child's min or max intrinsic height, chosen by
 * sizeMode, and turns that height into fixed-height constraints.
 */
package unnamed;

public final class IntrinsicHeightNode extends IntrinsicSizeNode {
    public IntrinsicMode sizeMode;
    public boolean enforceConstraints;

    @Override
    public final int minIntrinsicHeight(IntrinsicScope scope, MeasuredChild child, int i) {
        return this.sizeMode == IntrinsicMode.Min ? child.minIntrinsicHeight(i) : child.maxIntrinsicHeight(i);
    }

    @Override
    public final long measureHeight(MeasuredChild child, long j) {
        // The child is asked at the incoming max width, and a negative answer is clamped to 0.
        int height = this.sizeMode == IntrinsicMode.Min ? child.minIntrinsicHeight(ConstraintsUtil.maxWidth(j)) : child.maxIntrinsicHeight(ConstraintsUtil.maxWidth(j));
        if (height < 0) {
            height = 0;
        }
        if (height < 0) {
            Preconditions.fail("height must be >= 0");
        }
        // A child intrinsic height of 48 gives create(0, Integer.MAX_VALUE, 48, 48).
        return ConstraintsFactory.create(0, Integer.MAX_VALUE, height, height);
    }

    @Override
    public final boolean getEnforceConstraints() {
        return this.enforceConstraints;
    }

    /**
     * Min and max intrinsic queries return the same value; only sizeMode picks which child method
     * answers.
     */
    @Override
    public final int maxIntrinsicHeight(IntrinsicScope scope, MeasuredChild child, int i) {
        return this.sizeMode == IntrinsicMode.Min ? child.minIntrinsicHeight(i) : child.maxIntrinsicHeight(i);
    }

    public IntrinsicHeightNode(byte b) {
        super(b);
    }
}
