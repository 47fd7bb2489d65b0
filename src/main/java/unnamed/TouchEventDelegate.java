package unnamed;

import androidx.compose.ui.input.pointer.PointerInputFilter;
import androidx.compose.ui.input.pointer.PointerInputModifier;
import androidx.compose.ui.input.pointer.RequestDisallowInterceptTouchEvent;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TouchEventDelegate implements PointerInputModifier
{
    public Function1 anchor;
    public RequestDisallowInterceptTouchEvent owner;
    public boolean enabled;
    public PointerInputFilter pending;
    
    public final Function1 requireAnchor() {
        final Function1 anchor = this.anchor;
        if (anchor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onTouchEvent");
            // Throws NullPointerException if reportMissing returns, so null is never returned.
            throw null;
        }
        return anchor;
    }

    @Override
    public final PointerInputFilter getPointerInputFilter() {
        return this.pending;
    }
}
