package unnamed;

/**
 * Immutable holder for one long, fixed at construction.
 */
public final class LongValue implements ValueHolder {
    public final long value;

    public LongValue(long a) {
        this.value = a;
    }
}
