/*
 * Keeps one zc3 observer per listener under lock, and is also used as an item comparator and as a
 * one-shot disposable holder, so first, second and third are read as different types depending on
 * which methods are called. a and b keep the HashMap in second and the CopyOnWriteArraySet in
 * third in step. isSameItem reads two b12 arrays from first and second. dispose treats third as a
 * job and first as a df0.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ListenerRegistry implements e72 {
    public int offset;
    public boolean disposed;
    public Object lock;
    // Shared slots; what they hold depends on how the instance is used.
    public Object first;
    public Object second;
    public Object third;

    @Override // unnamed.e72
    public final void a(Executor executor, d72 listener) {
        zc3 observer;
        synchronized (this.lock) {
            zc3 previous = (zc3) ((HashMap) this.second).remove(listener);
            // Registering a listener again switches off its earlier observer and drops it from the
            // set, so the listener keeps a single active observer.
            if (previous != null) {
                previous.W.set(false);
                ((CopyOnWriteArraySet) this.third).remove(previous);
            }
            AtomicReference atomicReference = (AtomicReference) this.first;
            zc3 created = new zc3();
            created.W = new AtomicBoolean(true);
            created.Y = zc3.b0;
            created.Z = -1;
            created.a0 = false;
            created.X = atomicReference;
            created.U = executor;
            created.V = listener;
            // The fence orders the field writes above before the observer is reachable through the
            // map and set.
            VarHandle.storeStoreFence();
            ((HashMap) this.second).put(listener, created);
            ((CopyOnWriteArraySet) this.third).add(created);
            observer = created;
        }
        // Runs after the lock is released, so the observer's first call with 0 never holds the
        // registry lock.
        observer.a(0);
    }

    @Override // unnamed.e72
    public final void b(d72 listener) {
        synchronized (this.lock) {
            zc3 observer = (zc3) ((HashMap) this.second).remove(listener);
            if (observer != null) {
                observer.W.set(false);
                ((CopyOnWriteArraySet) this.third).remove(observer);
            }
        }
    }

    /**
     * Two positions match when se1.k holds for their entries or when both entries have the same
     * runtime class. Both indices are shifted by offset, so offset 2, i 0 and i2 1 compare slot 2
     * of first with slot 3 of second.
     */
    public final boolean isSameItem(int i, int i2) {
        Object[] oldItems = ((b12) this.first).U;
        int i3 = this.offset;
        return se1.k((sx1) oldItems[i + i3], (sx1) ((b12) this.second).U[i3 + i2]) || ((sx1) ((b12) this.first).U[i + i3]).getClass() == ((sx1) ((b12) this.second).U[i3 + i2]).getClass();
    }

    public final void dispose() {
        synchronized (this.lock) {
            // A repeated call returns here, so the job is ended and the task is launched at most
            // once.
            if (this.disposed) {
                return;
            }
            this.disposed = true;
            bg1 job = (fc3) this.third;
            if (job != null) {
                job.f(null);
            }
            this.third = null;
        }
        // Launched after the lock is released, with first as the df0 it runs in.
        yg0.Z((df0) this.first, null, null, new SuspendTask2(this, null, (byte) 11), 3);
    }
}
