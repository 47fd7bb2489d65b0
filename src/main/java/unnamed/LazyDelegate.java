/*
 * Every getter reads delegateLazy's current value and passes its arguments through unchanged, so
 * the results match the delegate's exactly. The first query runs the Lazy's initializer.
 */
package unnamed;

/**
 * Forwards every inset query to the WindowInsets in delegateLazy. The delegate is fetched on each
 * call and not cached here.
 */
public final class LazyDelegate implements androidx.compose.foundation.layout.WindowInsets {
    /**
     * This must be assigned before any getter runs, because each query dereferences it directly.
     */
    public kotlin.Lazy delegateLazy;

    @Override
    public final int getTop(androidx.compose.ui.unit.Density density) {
        return ((androidx.compose.foundation.layout.WindowInsets) this.delegateLazy.getValue()).getTop(density);
    }

    @Override
    public final int getBottom(androidx.compose.ui.unit.Density density) {
        return ((androidx.compose.foundation.layout.WindowInsets) this.delegateLazy.getValue()).getBottom(density);
    }

    /**
     * Left and right insets also take the layout direction, which the delegate uses to resolve
     * start and end sides.
     */
    @Override
    public final int getLeft(androidx.compose.ui.unit.Density density, androidx.compose.ui.unit.LayoutDirection direction) {
        return ((androidx.compose.foundation.layout.WindowInsets) this.delegateLazy.getValue()).getLeft(density, direction);
    }

    @Override
    public final int getRight(androidx.compose.ui.unit.Density density, androidx.compose.ui.unit.LayoutDirection direction) {
        return ((androidx.compose.foundation.layout.WindowInsets) this.delegateLazy.getValue()).getRight(density, direction);
    }
}
