/*
 * Supplies a value from its owner on each get: variant 0 reads the owner's state holder, and any
 * other variant calls currentValue. owner must be set before get.
 */
package unnamed;

public final class StateSupplier implements Task {
    public StateSupplier(byte variant) {
        this.variant = variant;
    }

    @Override
    public final Object get() {
        switch (this.variant) {
            case 0:
                return this.owner.valueState.getValue();
            default:
                return this.owner.currentValue();
        }
    }

    public final byte variant;
    public ActionState owner;
}
