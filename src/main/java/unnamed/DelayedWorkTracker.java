package unnamed;

import java.util.HashMap;

/**
 * Holds the scheduler, runner, time source and pending map; no behaviour here.
 */
public final class DelayedWorkTracker {
    public static final String TAG = Logger.tagFor("DelayedWorkTracker");
    public WorkScheduler scheduler;
    public TaskRunner runner;
    public TimeSource timeSource;
    public HashMap pending;
}
