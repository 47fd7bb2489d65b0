/*
 * Insets implementation that adds display-cutout support on top of InsetsBaseImpl, reading the
 * cutout directly from the wrapped platform WindowInsets. getDisplayCutout wraps it in a qm0,
 * consumeDisplayCutout builds a new be4 from the consumed platform insets, and equality compares
 * the wrapped insets together with the base insets fields.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.invoke.VarHandle;
import java.util.Objects;

public class DisplayCutoutInsets extends InsetsBaseImpl {
    public DisplayCutoutInsets(be4 insetsCompat, WindowInsets windowInsets) {
        super(insetsCompat, windowInsets);
    }

    @Override
    public qm0 getDisplayCutout() {
        DisplayCutout displayCutout = this.windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return null;
        }
        qm0 cutout = new qm0();
        cutout.a = displayCutout;
        // The fence orders the store to cutout.a before the object is handed to the caller.
        VarHandle.storeStoreFence();
        return cutout;
    }

    @Override
    public be4 consumeDisplayCutout() {
        return be4.c(null, this.windowInsets.consumeDisplayCutout());
    }

    public DisplayCutoutInsets(be4 insetsCompat, DisplayCutoutInsets other) {
        super(insetsCompat, other);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayCutoutInsets)) {
            return false;
        }
        DisplayCutoutInsets other = (DisplayCutoutInsets) obj;
        return Objects.equals(this.windowInsets, other.windowInsets) && Objects.equals(this.insets, other.insets) && InsetsImpl.insetsEqual(this.mappedInsets, other.mappedInsets);
    }

    @Override
    public int hashCode() {
        // Hashes only windowInsets, which stays consistent with equals because equal objects
        // always have equal windowInsets.
        return this.windowInsets.hashCode();
    }
}
