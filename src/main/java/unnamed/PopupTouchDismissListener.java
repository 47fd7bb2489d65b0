/*
 * Dismisses a popup on a long press inside it. On ACTION_DOWN (0) within the popup's bounds while
 * it is showing, the dismiss runnable is posted to run after 250 ms. On ACTION_UP (1), any pending
 * dismiss is cancelled, so only a press held for 250 ms dismisses the popup.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupTouchDismissListener implements View.OnTouchListener {

	public PopupState popupState;

	@Override
	public final boolean onTouch(View view, MotionEvent event) {

		final PopupState state = this.popupState;
		final PopupDismissRunnable dismissRunnable = state.dismissRunnable;
		final Handler handler = state.handler;
		PopupWindow popupWindow = state.popupWindow;

		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		// The bounds test uses view-local coordinates truncated to int: x must be at least 0 and
		// below the popup width, and y the same for the height.
		if (action == 0 && popupWindow != null && popupWindow.isShowing() && x >= 0 && x < popupWindow.getWidth() && y >= 0 && y < popupWindow.getHeight()) {
			handler.postDelayed(dismissRunnable, 250L);
		} else if (action == 1) {

			handler.removeCallbacks(dismissRunnable);

		}

		// Returning false lets the view handle the touch as usual.
		return false;
	}

}
