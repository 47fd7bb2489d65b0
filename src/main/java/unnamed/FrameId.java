/*
 * Wraps a long frame number with value equality and hashing; toString adds a prefix, e.g. value 7
 * prints as Frame-7.
 */
package unnamed;

public final class FrameId {
    public long value;

    public static String formatFrame(long v) {
        return "Frame-" + v;
    }

    @Override
    public final boolean equals(Object o) {
        long v = this.value;
        return o instanceof FrameId ? v == ((FrameId) o).value : false;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return formatFrame(this.value);
    }
}
