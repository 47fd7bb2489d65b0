/*
 * Defines one int constant equal to zero; the static block also builds and discards an IntBox.
 */
package unnamed;

public abstract class Constants {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new IntBox(DEFAULT_VALUE);
    }
}
