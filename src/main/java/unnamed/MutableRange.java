package unnamed;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.internal.InlineClassHelperKt;
import kotlin.jvm.internal.Intrinsics;

public final class MutableRange {
    public final Object item;
    public final int start;
    public final int end;
    public final String tag;

    public MutableRange(int start, int end, Object item, String tag) {
        this.item = item;
        this.start = start;
        this.end = end;
        this.tag = tag;
    }

    /**
     * The tag defaults to the empty string.
     */
    public MutableRange(AnnotatedString.Annotation item, int start, int end) {
        this(start, end, item, "");
    }

    /**
     * An end of Integer.MIN_VALUE means unset and is replaced by i. For example, start 2, end
     * MIN_VALUE and toSpan(7) give a span of 2 to 7. If i is also MIN_VALUE, throwIllegalStateException is called with
     * the message.
     */
    public Range2 toSpan(int i) {
        int resolvedEnd = this.end;
        if (resolvedEnd == Integer.MIN_VALUE) {
            resolvedEnd = i;
        }
        boolean endSet = (resolvedEnd != Integer.MIN_VALUE);
        if (endSet == false) InlineClassHelperKt.throwIllegalStateException("Item.end should be set first");

        return new Range2(this.start, resolvedEnd, this.item, this.tag);
    }

    /**
     * A null item hashes as 0. tag must be non-null, or hashCode throws.
     */
    public int hashCode() {
        int result = (this.item == null ? 0 : this.item.hashCode()) * 31;
        result = Formatter2.hashInt(this.start, result, 31);
        result = Formatter2.hashInt(this.end, result, 31);
        return this.tag.hashCode() + result;
    }

    public String toString() {
        return new StringBuilder("MutableRange(item=").append(this.item).append(", start=").append(this.start)
                .append(", end=").append(this.end).append(", tag=").append(this.tag).append(')').toString();
    }

    /**
     * Items and tags are compared with Intrinsics.areEqual, and start and end must be equal.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MutableRange)) return false;

        MutableRange that = (MutableRange) other;

        if (!Intrinsics.areEqual(this.item, that.item)) return false;

        if (this.start != that.start) return false;

        if (this.end != that.end) return false;

        if (!Intrinsics.areEqual(this.tag, that.tag)) return false;

        return true;
    }
}
