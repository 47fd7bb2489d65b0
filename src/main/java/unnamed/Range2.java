/*
 * A value type pairing an item with start and end offsets and a tag, with equality and hashing
 * over all four fields. Every constructor path throws when start exceeds end, so each instance has
 * start <= end, and a zero-length range with start == end is allowed.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class Range2 {
    public final Object item;
    public final int start;
    public final int end;
    public final String tag;

    public Range2(int start, int end, Object item, String tag) {
        this.item = item;
        this.start = start;
        this.end = end;
        this.tag = tag;
        // The check runs after the fields are set, but a throw means the half-built object is
        // never returned.
        if (!(start <= end)) {
            throw new IllegalArgumentException("Reversed range is not supported");
        }
    }

    /**
     * Bit 1 of mask keeps the old item and bit 4 keeps the old end. Start and tag are always
     * carried over, and the new instance passes the same check, so an end below start throws.
     */
    public static Range2 copy$default(Range2 oneTimeCodeState, Object payload, int end, int mask) {
        Object obj = (mask & 1) != 0 ? oneTimeCodeState.item : payload;
        int start = oneTimeCodeState.start;
        if ((mask & 4) != 0) {
            end = oneTimeCodeState.end;
        }
        String tag = oneTimeCodeState.tag;
        return new Range2(start, end, obj, tag);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Range2)) {
            return false;
        }
        Range2 oneTimeCodeState = (Range2) obj;
        if (!Intrinsics.areEqual(this.item, oneTimeCodeState.item)) {
            return false;
        }
        if (this.start != oneTimeCodeState.start) {
            return false;
        }
        if (this.end != oneTimeCodeState.end) {
            return false;
        }
        return Intrinsics.areEqual(this.tag, oneTimeCodeState.tag);
    }

    @Override
    public final int hashCode() {
        Object obj = this.item;
        // Requires a non-null tag. For example, item null, start 2 and end 5 give ((0*31 + 2)*31 +
        // 5)*31 = 2077, plus the tag's hash.
        return this.tag.hashCode() + (((obj == null ? 0 : obj.hashCode()) * 31 + this.start) * 31 + this.end) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Range(item=");
        sb.append(this.item);
        sb.append(", start=");
        sb.append(this.start);
        sb.append(", end=");
        sb.append(this.end);
        sb.append(", tag=");
        return sb.append(this.tag).append(')').toString();
    }

    public Range2(int start, int end, Object item) {
        // Supplies a fixed non-null tag, so hashCode can call tag.hashCode.
        this(start, end, item, "");
    }
}
