/*
 * Holds a scheduler, a runnable scheduler, a clock and a map of pending entries, with a prefixed
 * log tag.
 */
package unnamed;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public static final String TAG = androidx.work.Logger.tagWithPrefix("DelayedWorkTracker");
    public androidx.work.impl.Scheduler scheduler;
    public androidx.work.RunnableScheduler runner;
    public androidx.work.Clock timeSource;
    public HashMap pending;
}
