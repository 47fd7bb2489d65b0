/*
 * Gesture listener that keeps an owner reference and reports every double tap as handled by
 * returning true.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public DoubleTapListener(GestureOwner owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        motionEvent.getClass();
        motionEvent.getX();
        motionEvent.getY();
        return true;
    }

    public final GestureOwner owner;
}
