/*
 * Mutable holder that pairs a RocketStore with integer x and y values and has no behaviour.
 */
package unnamed;

public final class PositionHolder {
    public RocketStore store;
    public int x;
    public int y;
}
