/*
 * Constants for a semaphore: two tuning values read from system properties once, at class
 * initialization, and four marker symbols. Each marker is a separate object with its own name, so
 * the markers stay distinct from each other.
 */
package unnamed;

public abstract class SemaphoreConstants {
    /**
     * Read from system properties with defaults 16 and 100, bounded by 1 and Integer.MAX_VALUE.
     */
    public static final int segmentSize = kotlinx.coroutines.internal.SystemPropsKt.systemProp("kotlinx.coroutines.semaphore.segmentSize", 16, 1, Integer.MAX_VALUE);
    public static final int maxSpinCycles = kotlinx.coroutines.internal.SystemPropsKt.systemProp("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 1, Integer.MAX_VALUE);
    /**
     * The markers are compared by identity; PERMIT, TAKEN, BROKEN and CANCELLED each get their own
     * instance.
     */
    public static final kotlinx.coroutines.internal.Symbol PERMIT = new kotlinx.coroutines.internal.Symbol("PERMIT");
    public static final kotlinx.coroutines.internal.Symbol TAKEN = new kotlinx.coroutines.internal.Symbol("TAKEN");
    public static final kotlinx.coroutines.internal.Symbol BROKEN = new kotlinx.coroutines.internal.Symbol("BROKEN");
    public static final kotlinx.coroutines.internal.Symbol CANCELLED = new kotlinx.coroutines.internal.Symbol("CANCELLED");
}
