/*
 * Sets DEFAULT_MAX_LINES to 0. The static initialiser also reads TypographyKeyTokens.BodyLarge,
 * which initialises that enum class.
 */
package unnamed;

import androidx.compose.material3.tokens.TypographyKeyTokens;

public abstract class Typography {
    public static final int DEFAULT_MAX_LINES;

    static {
        DEFAULT_MAX_LINES = 0;
        TypographyKeyTokens role = TypographyKeyTokens.BodyLarge;
    }
}
