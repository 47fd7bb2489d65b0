/*
 * An immutable holder of four longs whose equality compares all four fields.
 */
package unnamed;

public final class LongQuad {
    public final long first;
    public final long second;
    public final long third;
    public final long fourth;

    public LongQuad(long v1, long v2, long v3, long v4) {
        this.first = v1;
        this.second = v2;
        this.third = v3;
        this.fourth = v4;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // instanceof already rejects null, so the explicit null test only short-circuits.
        if (other == null || !(other instanceof LongQuad)) return false;
        LongQuad that = (LongQuad) other;

        return this.first == that.first && this.second == that.second
                && this.third == that.third && this.fourth == that.fourth;
    }

    @Override
    public final int hashCode() {
        // The hash is accumulated with a multiplier of 31. The middle two fields go through
        // Formatter2.hashObject with the running hash, and the last field's hash is added without
        // a further multiplication.
        int r = Long.hashCode(this.first) * 31;
        r = Formatter2.hashObject(this.second, r, 31);
        r = Formatter2.hashObject(this.third, r, 31);
        return Long.hashCode(this.fourth) + r;
    }
}
