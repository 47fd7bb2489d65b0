/*
 * Base for window insets hooks. Each hook has an int priority fixed at construction and must
 * implement applyWindowInsets and applyPaddingInsets. onAttach and onDetach are empty by default,
 * take the WindowInsetsAnimationCompat, and may be overridden.
 */
package unnamed;

import java.util.List;

public abstract class WindowInsetsHook {
    public final int priority;

    public WindowInsetsHook(int i) {
        this.priority = i;
    }

    public abstract androidx.core.view.WindowInsetsCompat applyWindowInsets(androidx.core.view.WindowInsetsCompat insetsSnapshot, List list);

    public abstract androidx.core.view.WindowInsetsAnimationCompat.BoundsCompat applyPaddingInsets(androidx.core.view.WindowInsetsAnimationCompat insetsHost, androidx.core.view.WindowInsetsAnimationCompat.BoundsCompat supportStore);

    public void onAttach(androidx.core.view.WindowInsetsAnimationCompat insetsHost) {
    }

    public void onDetach(androidx.core.view.WindowInsetsAnimationCompat insetsHost) {
    }
}
