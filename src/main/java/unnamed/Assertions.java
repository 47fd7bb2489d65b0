package unnamed;

import kotlin.NoWhenBranchMatchedException;

/** The failure a compiled Kotlin `when` raises when no branch matched (UiUtils' message helpers call it). */
public final class Assertions {
    private Assertions() {
    }

    public static void noWhenBranchMatched() {
        throw new NoWhenBranchMatchedException();
    }
}
