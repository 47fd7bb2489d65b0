/*
 * Window insets implementation with two constructors, one taking another instance and one taking
 * platform WindowInsets, both passed straight to the base class.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsImpl extends InsetsImplBase {

    public WindowInsetsImpl(CompatInsets host, WindowInsetsImpl other) {
        super(host, other);
    }

    public WindowInsetsImpl(CompatInsets host, WindowInsets insets) {
        super(host, insets);
    }
}
