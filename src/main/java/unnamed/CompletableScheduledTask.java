/*
 * Lets a CompletableTask stand where a ScheduledFuture is required: it always reports zero
 * remaining delay, and compareTo answers -1 for any argument.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class CompletableScheduledTask extends CompletableTask implements ScheduledFuture {
    public CompletableScheduledTask(Object object, byte by) {
        super(object, by);
    }

    @Override
    public final int compareTo(Object object) {
        return -1;
    }

    @Override
    public final long getDelay(TimeUnit timeUnit) {
        return 0L;
    }
}
