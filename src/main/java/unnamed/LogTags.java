/*
 * Holds one log tag, built once when the class loads from "WorkerFactory" by WorkManager's Logger
 * prefix helper.
 */
package unnamed;

import androidx.work.Logger;

public abstract class LogTags {
    public static final String TAG;

    static {
        TAG = Logger.tagWithPrefix("WorkerFactory");
    }
}
