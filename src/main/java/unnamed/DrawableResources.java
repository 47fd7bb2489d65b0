package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.WeakHashMap;

public abstract class DrawableResources {
    public static final int INITIAL_CAPACITY = 0;

    static {
        new WeakHashMap<>(0);
    }

    /**
     * Delegates the lookup of resId in this context to or2.b().c.
     */
    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = or2.b().c(context, resId);
        return drawable;
    }
}
