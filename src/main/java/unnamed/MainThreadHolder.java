/*
 * Records the main looper thread's id once at class load, and falls back to -1 when that lookup
 * throws.
 */
package unnamed;

import android.os.Looper;

public abstract class MainThreadHolder {
    public static final long mainThreadId;

    static {
        long l;
        try {
            l = Looper.getMainLooper().getThread().getId();
        } catch (Exception ignored) {
            l = -1;
        }
        mainThreadId = l;
    }
}
