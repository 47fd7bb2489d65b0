/*
 * A task due at a given nanosecond time that sits in a DelayedHeap ordered by that time. Its _heap
 * field names the heap holding it or, after dispose, the REMOVED marker, which blocks any later
 * scheduling or heap assignment. scheduleIfReady adds the task while holding the task's lock and
 * then the heap's lock. dispose takes the same locks in the same order to pull the task back out
 * by heapIndex.
 */
package unnamed;

public abstract class DelayedTask implements Runnable, Comparable, DisposableHandle {
    /**
     * Holds null, the owning heap, or HeapSentinels.REMOVED; it is volatile so that setHeap, which
     * reads it without a lock, sees the latest value.
     */
    private volatile Object _heap;
    public long nanos;
    public int heapIndex;

    public DelayedTask(long nanos) {
        this.nanos = nanos;
        // -1 marks a task that has not yet been placed in a heap; dispose passes this index to
        // removeAt.
        this.heapIndex = -1;
    }

    @Override
    public final void dispose() {
        synchronized (this) {
            Object heap = _heap;
            Marker removed = HeapSentinels.REMOVED;
            // Once the task is marked REMOVED, a second dispose returns without doing anything.
            if (heap != removed) {
                IndexedHeap none = null;
                IndexedHeap owner;
                if (heap instanceof DelayedHeap) {
                    owner = (DelayedHeap) heap;
                } else {
                    owner = null;
                }
                if (owner != null) {
                    synchronized (owner) {
                        Object current = _heap;
                        if ((current instanceof IndexedHeap ? (IndexedHeap) current : none) != null) {
                            owner.removeAt(heapIndex);
                        }
                        DelayedHeap delayedHeap = (DelayedHeap) owner;
                    }
                }
                // REMOVED is set last, so any later scheduleIfReady returns 2 and setHeap fails
                // its requirement.
                _heap = removed;
                return;
            }
        }
    }

    /**
     * Returns 0 when the task was added, 1 when the state's flag shows it is closed, and 2 when
     * the task was already disposed.
     */
    public final int scheduleIfReady(long now, DelayedHeap delayedHeap, HeapState state) {
        synchronized (this) {
            if (_heap != HeapSentinels.REMOVED) {
                synchronized (delayedHeap) {
                    DelayedTask[] tasks = delayedHeap.tasks;
                    DelayedTask first;
                    if (tasks != null) {
                        first = tasks[0];
                    } else {
                        first = null;
                    }
                    int flag = HeapState.STATIC_FLAG;
                    // Scheduling is refused once the state's flag has been set to 1
                    if ((UnsafeAccess.UNSAFE.getIntVolatile(state, HeapState.CLOSED_OFFSET) == 1 ? 1 : 0) == 0) {
                        if (first == null) {
                            delayedHeap.timeNow = now;
                        } else {
                            long firstNanos = first.nanos;
                            // The heap time never goes backwards. now is first lowered to the
                            // earliest queued deadline and then raised to the stored timeNow if
                            // that is later. Example: first at 100, now 150, timeNow 120: now
                            // becomes 100, then 120.
                            if (firstNanos - now < 0L) {
                                now = firstNanos;
                            }
                            long heapTime = delayedHeap.timeNow;
                            if (now - heapTime > 0L) {
                                delayedHeap.timeNow = now;
                            } else {
                                now = heapTime;
                            }
                        }
                        // A deadline already behind the heap time is raised to it; in the example,
                        // a task due at 110 is moved to 120.
                        if (nanos - now < 0L) {
                            nanos = now;
                        }
                        delayedHeap.add(this);
                        return 0;
                    }
                    return 1;
                }
            }
        }
        return 2;
    }

    @Override
   public final int compareTo(Object o) {
      DelayedTask other = (DelayedTask) o;
      // Comparing the difference rather than the raw values keeps the order right when nanos wraps
      // past Long.MAX_VALUE, provided the two times lie within half the long range of each other.
      long danos = this.nanos - other.nanos;
      return danos > 0L ? 1 : (danos < 0L ? -1 : 0);
   }

   public final void setHeap(DelayedHeap heap) {
        if (_heap == HeapSentinels.REMOVED) {
            Failures.illegalArgument("Failed requirement.");
        } else {
            _heap = heap;
        }
    }

    @Override
    public String toString() {
        return "Delayed[nanos=" + this.nanos + ']';
    }

}
