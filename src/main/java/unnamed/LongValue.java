/*
 * Immutable ComponentMarker that carries one long value, set once in the constructor.
 */
package unnamed;

public final class LongValue implements ComponentMarker {
    public final long value;

    public LongValue(long a) {
        this.value = a;
    }
}
