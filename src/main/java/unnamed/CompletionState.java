/*
 * Pairs a failure cause with a volatile int flag whose field offset is resolved once at class
 * load, so code holding that offset can read or change the flag through UnsafeAccess.UNSAFE.
 */
package unnamed;

public class CompletionState {
    // Offset of the handled flag, used for unsafe field access.
    public static final long HANDLED_OFFSET;
    public final Throwable cause;
    private volatile int _handled$volatile;

    static {
        try {
            HANDLED_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(CompletionState.class.getDeclaredField("_handled$volatile"));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public CompletionState(Throwable cause, boolean flag) {
        this.cause = cause;
        this._handled$volatile = flag ? 1 : 0;
    }

    @Override
    public final String toString() {
        return new StringBuilder(this.getClass().getSimpleName()).append('[').append(this.cause).append(']').toString();
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast is unchecked, so the original throwable, checked or not, propagates
        // unchanged; the RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
