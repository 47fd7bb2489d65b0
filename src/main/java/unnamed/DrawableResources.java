/*
 * Offers one static drawable lookup that passes the context and resource id to appcompat's shared
 * ResourceManagerInternal instance and returns the Drawable it gives back.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

import java.util.WeakHashMap;

public abstract class DrawableResources {
    public static final int INITIAL_CAPACITY = 0;

    static {
        new WeakHashMap<>(0);
    }

    /**
     * Delegates the lookup of resId in this context to appcompat's ResourceManagerInternal.
     */
    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = ResourceManagerInternal.get().getDrawable(context, resId);
        return drawable;
    }
}
