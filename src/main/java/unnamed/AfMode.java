/*
 * Value type wrapping a byte mode code, compared by that code, with a fixed list of the six modes
 * 0 to 5 built when the class loads.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.List;

public final class AfMode {
    public static final List ALL_MODES;
    public byte value;

    /**
     * The int is narrowed to a byte, so of(256) gives value 0. The fence orders the field write
     * before the new reference is returned.
     */
    public static final AfMode of(int value) {
        AfMode mode = new AfMode();
        mode.value = (byte) value;
        VarHandle.storeStoreFence();
        return mode;
    }

    @Override
    public final boolean equals(Object obj) {
        byte currentValueOfThis = this.value;
        return (obj instanceof AfMode) && currentValueOfThis == ((AfMode) obj).value;
    }

    @Override
    public final int hashCode() {
        // Hashes the sign-extended byte, so equal modes share a hash.
        return Integer.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return "AfMode(value=" + this.value + ')';
    }

    static {
        List modes = java.util.Arrays.asList(new AfMode[]{of(0), of(1), of(2), of(3), of(4), of(5)});
        ALL_MODES = modes;
    }
}
