/*
 * Reacts to range and removal events by submitting a new WorkItem with opcode 1 to an executor
 * from Schedulers.create; both handlers submit the same task whatever their int arguments.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorScheduler extends ValueListener {
    @Override
    public void onRange(int headPosition, int headSize) {
        ScheduledExecutorService executor = Schedulers.create();
        WorkItem task = new WorkItem((byte) 1);
        // The fence orders the task's construction before the executor can see it.
        VarHandle.storeStoreFence();
        ((ExecutorHandle) executor).execute(task);
    }

    @Override
    public void onRemove(int tailSize) {
        ScheduledExecutorService executor = Schedulers.create();
        WorkItem task = new WorkItem((byte) 1);
        VarHandle.storeStoreFence();
        ((ExecutorHandle) executor).execute(task);
    }
}
