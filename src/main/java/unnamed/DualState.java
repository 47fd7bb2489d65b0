/*
 * Holds two separate states seeded with the same initial value; both can be read, but only the
 * first has a setter here, so the two can diverge.
 */
package unnamed;

public final class DualState extends PairedStateBase {
    public final MutableFlag first;

    public final MutableFlag second;


    public DualState(Object initialValue) {
        super((byte) 2);
        this.first = LayoutBase.createState(initialValue);
        this.second = LayoutBase.createState(initialValue);
    }

    @Override
    public final Object getFirst() {
        return this.first.getValue();
    }

    @Override
    public final Object getSecond() {
        return this.second.getValue();
    }

    @Override
    public final void setFirst(Object value) {
        this.first.setValue(value);
    }
}
