/*
 * Gives the app one shared AppExecutors whose executors field holds a lock object and a fixed pool
 * of four threads made by a NamedThreadFactory of kind 1. getInstance creates it lazily with
 * double-checked locking on the class. The volatile instance field lets every thread that reads it
 * see a fully built object.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class AppExecutors extends ExecutorBase {
    public static final SwitchingExecutor LOCK = new SwitchingExecutor((byte) 0);
    public static volatile AppExecutors instance;
    public final ThreadPoolHolder executors;

    public AppExecutors() {
        ThreadPoolHolder threadPoolHolder = new ThreadPoolHolder();
        threadPoolHolder.lock = new Object();
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory((byte) 1);
        namedThreadFactory.counter = new AtomicInteger(0);
        // This fence orders the counter store before the pool that uses the factory is made, and
        // the second fence orders the holder's stores before the holder is assigned to executors.
        VarHandle.storeStoreFence();
        threadPoolHolder.pool = Executors.newFixedThreadPool(4, namedThreadFactory);
        VarHandle.storeStoreFence();
        this.executors = threadPoolHolder;
    }

    public static AppExecutors getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppExecutors.class) {
            if (instance == null) {
                instance = new AppExecutors();
            }
        }
        return instance;
    }
}
