/*
 * Installs a window-insets listener on a view. A non-null callback is wrapped in an x44, while a
 * null callback falls back to the listener stored under the tag_window_insets_animation_callback
 * tag. Nothing is installed when the view carries a tag_compat_insets_dispatch tag.
 */
package unnamed;

import android.view.View;

import com.cyvato.vpx.R;

public abstract class ViewInsetsCompat {
    
    public static void installInsetsListener(View view, x72 callback) {
        x44 compatListener;
        if (callback != null) {
            compatListener = new x44(view, callback);
        } else {
            compatListener = null;
        }
        
        // Any non-null dispatch tag leaves the current listener in place, whatever callback was
        // given.
        if (view.getTag(R.id.tag_compat_insets_dispatch) != null) {
            return;
        }
        
        if (compatListener != null) {
            view.setOnApplyWindowInsetsListener(compatListener);
        } else {
            // The stored tag must be null or an OnApplyWindowInsetsListener, or the cast throws;
            // null clears the listener.
            view.setOnApplyWindowInsetsListener((View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback));
        }
    }
}
