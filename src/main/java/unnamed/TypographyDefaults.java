package unnamed;

/**
 * NONE is 0. Reading BodyLarge here just forces TextStyleToken's class initialization.
 */
public abstract class TypographyDefaults {
    public static final int NONE;

    static {
        TextStyleToken style = TextStyleToken.BodyLarge;
        NONE = 0;
    }
}
