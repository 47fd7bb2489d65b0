/*
 * Pools unused okio Segments in buckets picked by the current thread's id. Each bucket is an
 * AtomicReference to the head of a linked list of free segments, and the head's limit records the
 * total bytes pooled in that bucket. EMPTY_SEGMENT works as a lock: a thread swaps it in while
 * editing a bucket, and a thread that finds it there gives up instead of waiting. recycle pushes
 * onto the head, and take pops from it.
 */
package unnamed;

import okio.Segment;

import java.util.concurrent.atomic.AtomicReference;

public abstract class SegmentPool {
    
    public static final int MAX_BUCKETS;
    public static final Segment EMPTY_SEGMENT;
    public static final AtomicReference[] buckets;

    static {
        EMPTY_SEGMENT = new Segment(new byte[0], 0, 0, false, false);
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // The bucket count is the highest power of two not above 2 × CPUs - 1: 4 CPUs give 7,
        // hence 4, and 1 CPU gives 1. Being a power of two lets the thread id be masked into an
        // index.
        int highest = Integer.highestOneBit(availableProcessors * 2 - 1);
        MAX_BUCKETS = highest;
        AtomicReference[] arr = new AtomicReference[highest];
        for (int i = 0; i < highest; i++) {
            arr[i] = new AtomicReference();
        }
        buckets = arr;
    }

    /**
     * The segment must already be detached from any list, or an IllegalArgumentException is
     * thrown.
     */
    public static final void recycle(Segment segment) {
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Shared segments are never pooled.
        if (segment.shared) {
            return;
        }
        long threadId = Thread.currentThread().getId();
        int index = (int) (threadId & (MAX_BUCKETS - 1));
        AtomicReference pool = buckets[index];
        Segment current = (Segment) pool.getAndSet(EMPTY_SEGMENT);
        // Another thread is working on this bucket
        if (current == EMPTY_SEGMENT) {
            return;
        }
        int currentSize = current != null ? current.limit : 0;
        // A bucket holds at most 65536 bytes, eight 8192-byte segments; past that the segment is
        // dropped and the old head restored.
        if (currentSize >= 65536) {
            pool.set(current);
            return;
        }
        segment.next = current;
        segment.pos = 0;
        // The new head records the running total: an empty bucket gives 8192, and a third recycle
        // gives 24576.
        segment.limit = currentSize + 8192;
        pool.set(segment);
    }

    public static final Segment take() {
        long threadId = Thread.currentThread().getId();
        int index = (int) (threadId & (MAX_BUCKETS - 1));
        AtomicReference pool = buckets[index];
        Segment current = (Segment) pool.getAndSet(EMPTY_SEGMENT);
        // A bucket another thread holds is not waited on; a fresh segment is made instead.
        if (current == EMPTY_SEGMENT) {
            return new Segment();
        }
        if (current == null) {
            // Storing null releases the lock on an empty bucket.
            pool.set(null);
            return new Segment();
        } else {
            // The rest of the list becomes the head, and the returned segment is unlinked with its
            // limit reset.
            pool.set(current.next);
            current.next = null;
            current.limit = 0;
            return current;
        }
    }
}
