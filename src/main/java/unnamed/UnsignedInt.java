/*
 * Equality and hashing use the plain int bits, while ordering and text read them as unsigned.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** A 32-bit value compared and printed as unsigned. */
public final class UnsignedInt implements Comparable {
    public int value;

    @Override
    public final int compareTo(Object other) {
        int other1 = ((UnsignedInt) other).value;
        int v2 = this.value;
        // Flipping the sign bit maps unsigned order onto signed order, e.g. -1 (0xFFFFFFFF)
        // becomes Integer.MAX_VALUE and sorts above 1.
        return Intrinsics.compare(v2 ^ Integer.MIN_VALUE, other1 ^ Integer.MIN_VALUE);
    }

    @Override
    public final boolean equals(Object other) {
        int v1 = this.value;
        return other instanceof UnsignedInt ? v1 == ((UnsignedInt) other).value : false;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.value);
    }

    @Override
    public final String toString() {
        // Masking the widened long drops sign extension, so -1 prints as 4294967295.
        return String.valueOf(((long) this.value) & 0xFFFFFFFFL);
    }
}
