/*
 * Runs tasks either on a thread pool or on an Android Handler, chosen by kind. getDefault lazily
 * makes one shared kind-0 instance backed by a fixed pool of two threads from a NamedThreadFactory
 * of kind 2. It uses double-checked locking on the volatile instance field.
 */
package unnamed;

import android.os.Handler;

import java.lang.invoke.VarHandle;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public final class DispatchExecutor implements Executor {
    public static volatile DispatchExecutor instance;
    public final byte kind;
    /**
     * Holds an ExecutorService when kind is 0 and a Handler for any other kind. execute casts it
     * to match, so a mismatched object throws ClassCastException.
     */
    public Object delegate;

    public DispatchExecutor(byte b) {
        this.kind = b;
    }

    public static Executor getDefault() {
        if (instance != null) {
            return instance;
        }
        synchronized (DispatchExecutor.class) {
            if (instance == null) {
                DispatchExecutor dispatchExecutor = new DispatchExecutor((byte) 0);
                NamedThreadFactory namedThreadFactory = new NamedThreadFactory((byte) 2);
                namedThreadFactory.counter = new AtomicInteger(0);
                // These fences order the factory's counter and the executor's delegate before the
                // volatile write that publishes the instance.
                VarHandle.storeStoreFence();
                dispatchExecutor.delegate = Executors.newFixedThreadPool(2, namedThreadFactory);
                VarHandle.storeStoreFence();
                instance = dispatchExecutor;
            }
        }
        return instance;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                ((ExecutorService) this.delegate).execute(runnable);
                return;
            default:
                Handler handler = (Handler) this.delegate;
                // A null runnable throws NullPointerException before the Handler is used.
                runnable.getClass();
                // post returns false when the Handler's looper is quitting. The task is then
                // refused with RejectedExecutionException instead of being dropped silently.
                if (handler.post(runnable)) {
                    return;
                }
                throw new RejectedExecutionException(handler + " is shutting down");
        }
    }
}
