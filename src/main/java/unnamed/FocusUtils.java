/*
 * Bridges focus between Android views and FocusDirection values. It maps direction codes in both
 * directions, measures a view's focused area relative to a root view, and moves focus into a view
 * in a given direction.
 */
package unnamed;

import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

// Focus helpers shared between views and compose focus directions
public abstract class FocusUtils {
    /**
     * Scratch buffers shared by every relativeRect call; each call overwrites them, so calls must
     * not overlap.
     */
    public static final int[] tmpLocation = new int[2];
    public static final Rect tmpRect = new Rect();

    public static final BoundsRect relativeRect(final View view, final View rootView) {
        int[] location = tmpLocation;
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];

        rootView.getLocationInWindow(location);

        // This is the view's offset from the root in window coordinates. Adding the focused rect,
        // which is in the view's own coordinates, gives root-relative bounds: a view at (100,
        // 200), a root at (0, 50) and a focused rect (0, 0, 40, 30) give (100, 150, 140, 180).
        float left = (float) x - (float) location[0];
        float top = (float) y - (float) location[1];
        Rect rect = tmpRect;
        view.getFocusedRect(rect);

        return new BoundsRect(
                rect.left + left,
                rect.top + top,
                left + rect.left + (float) rect.width(),
                top + (float) rect.top + (float) rect.height()
        );
    }

    /**
     * Codes 5, 6, 3, 4, 1 and 2 map to up, down, left, right, forward and backward. Any other code
     * yields null, which requestFocusFrom treats as a plain focus request; toComposeFocusDirection
     * maps the same pairs back.
     */
    public static final Integer toViewFocusDirection(int direction) {
        if (direction == 5) {
            return View.FOCUS_UP;
        }
        if (direction == 6) {
            return View.FOCUS_DOWN;
        }
        if (direction == 3) {
            return View.FOCUS_LEFT;
        }
        if (direction == 4) {
            return View.FOCUS_RIGHT;
        }
        if (direction == 1) {
            return View.FOCUS_FORWARD;
        }
        if (direction == 2) {
            return View.FOCUS_BACKWARD;
        }
        return null;
    }

    public static final FocusDirection toComposeFocusDirection(int direction) {
        return View.FOCUS_BACKWARD == direction ? FocusDirection.a(2)
                : View.FOCUS_FORWARD == direction ? FocusDirection.a(1)
                : View.FOCUS_LEFT == direction ? FocusDirection.a(3)
                : View.FOCUS_UP == direction ? FocusDirection.a(5)
                : View.FOCUS_RIGHT == direction ? FocusDirection.a(4)
                : View.FOCUS_DOWN == direction ? FocusDirection.a(6)
                : null;
    }

    /**
     * A ViewGroup that is already focused succeeds at once. A focusable group with no focused
     * descendant takes focus itself, and a SessionCore handles the request on its own. Otherwise
     * FocusFinder picks the next view starting from the given rect or from the currently focused
     * descendant, and the call falls back to the view itself when nothing is found.
     */
    public static final boolean requestFocusFrom(final View view, final Integer direction, final Rect rect) {
        if (direction == null) {
            return view.requestFocus();
        }

        if (view instanceof final ViewGroup viewGroup) {
            if (viewGroup.isFocused()) {
                return true;
            }
            if (viewGroup.isFocusable() && !viewGroup.hasFocus()) {
                return viewGroup.requestFocus(direction, rect);
            }
            if (view instanceof final SessionCore intView) {
                return intView.requestFocus(direction, rect);
            }

            if (rect != null) {
                final View nextFocus = FocusFinder.getInstance().findNextFocusFromRect(viewGroup, rect, direction);
                return nextFocus != null ? nextFocus.requestFocus(direction, rect)
                        : viewGroup.requestFocus(direction, rect);
            }

            View focus = viewGroup.hasFocus() ? viewGroup.findFocus() : null;
            final View nextFocus = FocusFinder.getInstance().findNextFocus(viewGroup, focus, direction);
            return nextFocus != null ? nextFocus.requestFocus(direction)
                    : view.requestFocus(direction);
        } else {
            return view.requestFocus(direction, rect);
        }
    }
}
