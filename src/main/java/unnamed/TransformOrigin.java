/*
 * Wraps one packed long that encodes a transform origin. Equality, hashing and printing all work
 * on that raw value.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class TransformOrigin {
    public static final int TYPE_DEFAULT = 0;
    /**
     * Packed form of the origin at (0.5, 0.5), the midpoint on both axes.
     */
    public static final long Center;
    public long packedValue;

    static {
        Center = androidx.compose.ui.graphics.TransformOriginKt.TransformOrigin(0.5F, 0.5F);
    }

    /**
     * The fence makes packedValue visible before the new object is shared.
     */
    public static final TransformOrigin fromPacked(long packedVal) {
        TransformOrigin obj = new TransformOrigin();
        obj.packedValue = packedVal;
        VarHandle.storeStoreFence();

        return obj;
    }

    /**
     * Compares raw packed bits, so it matches only identical encodings.
     */
    public static final boolean equalsPacked(long packed1, long packed2) {
        return packed1 == packed2 ? true : false;
    }

    /**
     * Prints the packed long as is rather than the decoded coordinates.
     */
    public static String packedToString(long v) {
        return "TransformOrigin(packedValue=" + v + ")";
    }

    @Override
    public final boolean equals(Object other) {
        boolean same = false;

        // Another TransformOrigin is equal only when its packed value is identical.
        if (other instanceof TransformOrigin) {
            if (this.packedValue == ((TransformOrigin) other).packedValue) {
                same = true;
            }

            return same;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        long packed = this.packedValue;
        return Long.hashCode(packed);
    }

    @Override
    public final String toString() {
        return packedToString(this.packedValue);
    }
}
