/*
 * Interface whose methods all have defaults returning zero, so an implementer overrides only what
 * it needs. The two methods taking a Continuation return a boxed 0 at once, without suspending.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;

public interface TimelineSource {
    default Object delayFor(long intervalMs, Continuation cont) {
        return Boxing.boxLong(0L);
    }
    
    default long sampleOffset(int sampleIndex, long timestamp, long sensorReading) {
        return 0L;
    }
    
    default long elapsed(int sampleIndex, long sampleValue) {
        return 0L;
    }
    
    default Object scheduleAfter(long reference, long delay, Continuation cont) {
        return Boxing.boxLong(0L);
    }
}
