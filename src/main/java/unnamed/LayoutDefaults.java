/*
 * Exposes a fixed default height of 200, set once in the static initializer.
 */
package unnamed;

import androidx.compose.ui.util.InlineClassHelperKt;

public abstract class LayoutDefaults {
    public static final float DEFAULT_HEIGHT;

    static {
        InlineClassHelperKt.packFloats(16.0F, 8.0F);
        DEFAULT_HEIGHT = 200.0F;
    }
}
