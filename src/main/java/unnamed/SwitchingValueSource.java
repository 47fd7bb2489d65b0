/*
 * Supplies a value from the shared ValueHolder, chosen by switching_field: 0 reads
 * holder.valueState.getValue(), and any other value calls holder.current(). holder must be set
 * before compute is called.
 */
package unnamed;

public final class SwitchingValueSource implements ResultSupplier {
    public final byte switching_field;

    public ValueHolder holder;

    @Override
    public final Object compute() {
        switch (this.switching_field) {
            case 0:
                return this.holder.valueState.getValue();
            default:
                return this.holder.current();
        }
    }

    public SwitchingValueSource(byte b) {
        this.switching_field = b;
    }
}
