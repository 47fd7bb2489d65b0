/*
 * Executor whose kind picks where tasks go: 0 hands each task to ArchTaskExecutor's disk-I/O
 * executor, and with any other value execute returns only after the task has run.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class SwitchingExecutor implements Executor {
    public final byte kind;

    public SwitchingExecutor(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                androidx.arch.core.executor.ArchTaskExecutor.getInstance().executeOnDiskIO(runnable);
                return;
            default:
                // Runs the task directly on the calling thread.
                runnable.run();
                return;
        }
    }
}
