/*
 * Holds Material 3 token constants for an error-colored, small-label, fully rounded element, plus
 * an icon size of 16 and a gap of 6; iconCorner reuses the same full-corner shape token.
 */
package unnamed;

public abstract class ThemeDefaults {
    public static final androidx.compose.material3.tokens.ColorSchemeKeyTokens colorError = androidx.compose.material3.tokens.ColorSchemeKeyTokens.Error;
    public static final androidx.compose.material3.tokens.TypographyKeyTokens typographyLabel = androidx.compose.material3.tokens.TypographyKeyTokens.LabelSmall;
    public static final androidx.compose.material3.tokens.ShapeKeyTokens cornerShape =  androidx.compose.material3.tokens.ShapeKeyTokens.CornerFull;
    public static final float iconSize = 16.0f;
    public static final androidx.compose.material3.tokens.ShapeKeyTokens iconCorner = cornerShape;
    public static final float gap = 6.0f;
}
