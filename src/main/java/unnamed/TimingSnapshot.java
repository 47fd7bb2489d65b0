/*
 * Six nanosecond timing values with value equality and a hash code. Equals compares every field
 * through UnsignedLongs.equal, and hashCode folds the fields in declaration order with a
 * multiplier of 31.
 */
package unnamed;

public final class TimingSnapshot {
    public long startNanos;
    public long endNanos;
    public long durationNanos;
    public long minNanos;
    public long maxNanos;
    public long targetNanos;

    @Override
    public final boolean equals(Object other) {
        // The same reference is equal at once. Null and other types are never equal.
        if (this != other) {
            if (other != null && other instanceof TimingSnapshot) {
                long other1 = this.startNanos;
                TimingSnapshot other2 = (TimingSnapshot) other;
                int result = ValueDefaults.UNSPECIFIED;
                // All six fields must match, checked from startNanos through targetNanos.
                if (UnsignedLongs.equal(other1, other2.startNanos))
                    if (UnsignedLongs.equal(this.endNanos, other2.endNanos))
                        if (UnsignedLongs.equal(this.durationNanos, other2.durationNanos))
                            if (UnsignedLongs.equal(this.minNanos, other2.minNanos))
                                if (UnsignedLongs.equal(this.maxNanos, other2.maxNanos))
                                    if (UnsignedLongs.equal(this.targetNanos, other2.targetNanos))
                                        return true;
            }
            return false;
        } else return true;
    }

    @Override
    public final int hashCode() {
        long other = this.startNanos;
        int result = ValueDefaults.UNSPECIFIED;
        // startNanos seeds the hash and each middle field is folded in with 31. targetNanos is
        // added last without a multiplier, so swapping field values changes the hash.
        int code = Long.hashCode(other) * 31;
        code = HashUtils.combine(this.endNanos, code, 31);
        code = HashUtils.combine(this.durationNanos, code, 31);
        code = HashUtils.combine(this.minNanos, code, 31);
        code = HashUtils.combine(this.maxNanos, code, 31);
        return Long.hashCode(this.targetNanos) + code;
    }
}
