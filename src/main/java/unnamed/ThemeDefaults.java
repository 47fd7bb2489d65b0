package unnamed;

public abstract class ThemeDefaults {
    public static final ColorKey colorError = ColorKey.Error;
    public static final TypographyKey typographyLabel = TypographyKey.LabelSmall;
    public static final CornerFamily cornerShape =  CornerFamily.CornerFull;
    public static final float iconSize = 16.0f;
    /**
     * Defined as cornerShape, so changing one changes both.
     */
    public static final CornerFamily iconCorner = cornerShape;
    public static final float gap = 6.0f;
}
