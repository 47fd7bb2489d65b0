/*
 * Static button size and color role constants. Class initialization first runs Paddings.all(2.0F),
 * then assigns the fields and runs the static blocks in source order.
 */
package unnamed;

public abstract class ThemeColors {
    static {
        Paddings.all(2.0F);
    }

    public static final float BUTTON_SIZE = 40.0F;
    public static final ColorRole ON_SURFACE = ColorRole.OnSurface;
    public static final ColorRole PRIMARY = ColorRole.Primary;
    /**
     * DEFAULT_COLOR copies ON_SURFACE, which must stay declared above it or it would read null
     * during initialization.
     */
    public static final ColorRole DEFAULT_COLOR = ON_SURFACE;
    public static final ColorRole ON_PRIMARY = ColorRole.OnPrimary;

    static {
        i83 buttonShape = i83.CornerExtraLarge;
    }

    public static final ColorRole ON_SURFACE_VARIANT = ColorRole.OnSurfaceVariant;
}
