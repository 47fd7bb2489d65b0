package unnamed;

public abstract class SemaphoreConstants {
    /**
     * Read from system properties with defaults 16 and 100 and a lower bound argument of 12.
     */
    public static final int segmentSize = o22.systemProp(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
    public static final int maxSpinCycles = o22.systemProp(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    /**
     * Sentinel markers compared by identity, so each must stay a distinct instance.
     */
    public static final av PERMIT = new av("PERMIT", (byte) 0x4);
    public static final av TAKEN = new av("TAKEN", (byte) 0x4);
    public static final av BROKEN = new av("BROKEN", (byte) 0x4);
    public static final av CANCELLED = new av("CANCELLED", (byte) 0x4);
}
