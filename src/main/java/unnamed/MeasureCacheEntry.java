/*
 * Plain mutable holder for a Modifier, two long values, a WindowInsets and composable content,
 * with no behaviour of its own.
 */
package unnamed;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

public final class MeasureCacheEntry {
    public Modifier modifier;
    public long width;
    public long height;
    public WindowInsets measurePolicy;
    public ComposableLambdaImpl content;
}
