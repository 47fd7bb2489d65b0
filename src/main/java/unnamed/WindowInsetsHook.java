package unnamed;

import java.util.List;

public abstract class WindowInsetsHook {
    /**
     * Set once at construction.
     */
    public final int priority;

    public WindowInsetsHook(int i) {
        this.priority = i;
    }

    public abstract InsetsSnapshot applyWindowInsets(InsetsSnapshot insetsSnapshot, List list);

    public abstract SupportStore applyPaddingInsets(InsetsHost insetsHost, SupportStore supportStore);

    /**
     * Attach and detach default to no-ops, so subclasses override only what they need.
     */
    public void onAttach(InsetsHost insetsHost) {
    }

    public void onDetach(InsetsHost insetsHost) {
    }
}
