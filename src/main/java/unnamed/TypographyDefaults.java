/*
 * Defines one int constant, NONE, fixed at zero when the class loads.
 */
package unnamed;

import androidx.compose.material3.tokens.TypographyKeyTokens;

public abstract class TypographyDefaults {
    public static final int NONE;

    static {
        TypographyKeyTokens style = TypographyKeyTokens.BodyLarge;
        NONE = 0;
    }
}
