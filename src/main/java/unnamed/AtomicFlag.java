/*
 * One-shot flag that moves a volatile int from 0 to 1 by compare-and-swap through Unsafe, using a
 * field offset resolved once when the class loads.
 */
package unnamed;

public final class AtomicFlag {
    public static final long VALUE_OFFSET;
    // Looked up by name in the static initializer.
    public volatile int a;

    static {
        try {
            VALUE_OFFSET = UnsafeHolder.unsafe.objectFieldOffset(AtomicFlag.class.getDeclaredField("a"));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final boolean tryAcquire() {
        // Only the caller whose swap from 0 to 1 succeeds gets true; once the field is non-zero,
        // every later call gets false.
        return UnsafeHolder.unsafe.compareAndSwapInt(this, VALUE_OFFSET, 0, 1);
    }

    public final boolean isSet() {
        return a != 0;
    }

    @Override
    public final String toString() {
        return String.valueOf(isSet());
    }

    /**
     * Rethrows any throwable without declaring it, and the return type lets callers write throw in
     * front of it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
