/*
 * Dismiss listener that passes every popup dismissal to its owner's dismissPopup; owner must be
 * set before the popup closes.
 */
package unnamed;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
   public PopupOwner owner;

   @Override
   public final void onDismiss() {
      this.owner.dismissPopup();
   }
}
