/*
 * Focus property holder whose canFocus flag is one static value, so every instance, the shared
 * instance included, reads and writes the same flag.
 */
package unnamed;

public final class FocusState implements androidx.compose.ui.focus.FocusProperties {
    public static Boolean canFocus;
    public static final FocusState instance = new FocusState();

    @Override
    public final boolean getCanFocus() {
        Boolean bool = canFocus;
        if (bool == null) {
            // Fails fast until setCanFocus has been called at least once, because the flag starts
            // as null.
            throw new IllegalStateException("canFocus is read before it is written");
        }
        return bool.booleanValue();
    }

    @Override
    public final void setCanFocus(boolean z) {
        canFocus = Boolean.valueOf(z);
    }
}
