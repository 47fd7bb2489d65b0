/*
 * Plain mutable holder of seven named color entries and one palette reference, with no logic of
 * its own.
 */
package unnamed;

public final class ColorScheme {
    public ColorEntry primary;
    public ColorEntry onPrimary;
    public ColorEntry secondary;
    public ColorEntry onSecondary;
    public ColorEntry background;
    public ColorEntry surface;
    public ColorEntry error;
    public ThreadBinder palette;
}
