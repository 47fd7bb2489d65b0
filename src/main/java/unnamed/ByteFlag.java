/*
 * Pairs a boolean flag with an int narrowed to a byte, and the two factories fix the flag to true
 * or false.
 */
package unnamed;

public final class ByteFlag {
    public final boolean flag;
    public final byte value;

    public ByteFlag(int value, boolean flag) {
        this.flag = flag;
        // The cast keeps only the low eight bits, so 200 is stored as -56 and 256 as 0.
        this.value = (byte) value;
    }

    public static ByteFlag fromIntSet(int i) {
        return new ByteFlag(i, true);
    }

    public static ByteFlag fromIntUnset(int i) {
        return new ByteFlag(i, false);
    }
}
