/*
 * Callback for nested scroll events whose offset defaults to zero.
 */
package unnamed;

public interface NestedScrollCallback2 {
    default float getDefaultOffset() {
        return 0.0f;
    }

    void onNestedScroll(androidx.compose.ui.unit.Density context, int size, int[] sizes, int[] positions);
}
