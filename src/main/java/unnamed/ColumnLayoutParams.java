/*
 * Extends margin layout params with a slot and a flags byte. The copy constructor carries only
 * slot over from another instance, and every other source leaves both fields at zero.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ColumnLayoutParams extends ViewGroup.MarginLayoutParams {
    public byte flags;
    public int slot;

    public ColumnLayoutParams(ColumnLayoutParams source) {
        super(source);
        this.slot = 0;
        // Only slot is copied from the source, so flags always starts at zero even when the source
        // had flags set.
        this.slot = source.slot;
    }

    public ColumnLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        this.slot = 0;
    }

    public ColumnLayoutParams(int width, int height) {
        super(width, height);
    }

    public ColumnLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
}
