/*
 * Holds the work library's prefixed log tag for ConstraintTracker.
 */
package unnamed;

import androidx.work.Logger;

public abstract class TrackerTags {
    public static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
}
