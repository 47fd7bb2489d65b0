/*
 * Reference-counted node in a linked list of fixed-size segments that packs two counters into one
 * volatile int: pointers times 65536 plus the cleaned-slot count. A segment counts as removed once
 * pointers reach zero, every slot is cleaned and a next segment exists. tryIncPointers refuses to
 * add a pointer to such a segment. Both counters change only atomically, through UPDATER or
 * through Unsafe on the same field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import sun.misc.Unsafe;

public abstract class LinkedSegment extends LinkedNode implements SlotCleaner {
    public static final AtomicIntegerFieldUpdater UPDATER = AtomicIntegerFieldUpdater.newUpdater(LinkedSegment.class,
            "cleanedAndPointers$volatile");
    /**
     * Unsafe offset of the packed field, used for volatile reads and CAS alongside UPDATER.
     */
    public static final long POINTERS_OFFSET;
    // High 16 bits count pointers, low bits count cleaned slots.
    private volatile int cleanedAndPointers$volatile;
    public final long id;

    static {
        try {
            POINTERS_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(LinkedSegment.class.getDeclaredField("cleanedAndPointers$volatile"));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public LinkedSegment(long id, LinkedSegment prev, int pointers) {
        super(prev);
        this.id = id;
        // Starts with the given pointer count in the high bits and zero cleaned slots; for
        // example, 2 pointers gives 131072.
        this.cleanedAndPointers$volatile = pointers << 16;
    }

    public abstract int segmentSize();

    public abstract void onCancellation(int index, ue0 context);

    @Override
    public final boolean isRemoved() {
        return UnsafeHolder.UNSAFE.getIntVolatile(this, POINTERS_OFFSET) == this.segmentSize() && this.getNextOrNull() != null;
    }

    public final boolean tryRelease() {
        // Drops one pointer; true means this left a removed segment. For example, with size 32, 1
        // pointer and 32 cleaned slots, 65568 - 65536 = 32 equals the size.
        return UPDATER.addAndGet(this, -65536) == this.segmentSize() && this.getNextOrNull() != null;
    }

    public final void release() {
        AtomicIntegerFieldUpdater updater = UPDATER;
        // Counts one cleaned slot; when that makes the value equal segmentSize, meaning no
        // pointers and every slot cleaned, removeSegment is called.
        if (updater.incrementAndGet(this) == this.segmentSize()) {
            this.removeSegment();
        }
    }

    public final boolean tryIncPointers() {
        Unsafe unsafe;
        long offset;
        int current;
        do {
            unsafe = UnsafeHolder.UNSAFE;
            offset = POINTERS_OFFSET;
            current = unsafe.getIntVolatile(this, offset);
            // Removed segments cannot gain pointers; on a lost CAS the loop re-reads and checks
            // again.
            if (current == this.segmentSize() && this.getNextOrNull() != null) {
                return false;
            }
        } while (!unsafe.compareAndSwapInt(this, offset, current, current + 65536));
        return true;
    }

    /**
     * T is erased at run time, so the cast does nothing and any throwable, checked ones included,
     * propagates unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
