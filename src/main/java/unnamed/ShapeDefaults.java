/*
 * Shared shape defaults: a full-corner shape token and a corner radius of 24.
 */
package unnamed;

import androidx.compose.material3.tokens.ShapeKeyTokens;

public abstract class ShapeDefaults {
    public static final ShapeKeyTokens cornerShape = ShapeKeyTokens.CornerFull;
    public static final float cornerRadius = 24.0f;
}
