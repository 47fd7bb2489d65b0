/*
 * Mutable pair of a kq0 value and a boolean flag.
 */
package unnamed;

public final class ValueWithFlag {

    public kq0 value;

    public boolean flag;
}
