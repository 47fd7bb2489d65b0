/*
 * Wraps a t91 and forwards each interface method to it; after the wrapped instance closes, it
 * calls every registered sz0 listener with this wrapper as the argument.
 */
package unnamed;

import java.util.HashSet;

public abstract class ObservableDelegate implements t91 {
    public final t91 delegate;
    public final Object lock = new Object();
    public final HashSet<sz0> listeners = new HashSet<>();

    public ObservableDelegate(t91 delegate) {
        this.delegate = delegate;
    }

    @Override
    public int a() {
        return this.delegate.a();
    }

    @Override
    public int b() {
        return this.delegate.b();
    }

    @Override
    public final int getFormat() {
        return this.delegate.getFormat();
    }

    @Override
    public s91[] h() {
        return this.delegate.h();
    }

    @Override
    public k91 l() {
        return this.delegate.l();
    }

    @Override
    public void close() {
        // If delegate.close throws, no listener is called, and the throwable passes out unwrapped
        // through rethrow.
        try {
            this.delegate.close();

            final HashSet<sz0> listeners;
            synchronized (this.lock) {
                // The copy is taken under the lock so listeners can be added during notification
                // without a ConcurrentModificationException, and the callbacks themselves run
                // outside the lock.
                listeners = new HashSet<>(this.listeners);
            }

            for (sz0 listener : listeners) {
                listener.c(this);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A listener added twice is kept only once, since the set ignores duplicates.
     */
    public final void addCloseListener(sz0 listener) {
        synchronized (this.lock) {
            this.listeners.add(listener);
        }
    }

    // Rethrows any exception, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
