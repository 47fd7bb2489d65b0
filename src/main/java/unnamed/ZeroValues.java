/*
 * Exposes one shared ValueHolder created by CloseHelper.create(0) when the class is initialized.
 */
package unnamed;

public abstract class ZeroValues {
    public static final ValueHolder zeroValue = CloseHelper.create(0);
}
