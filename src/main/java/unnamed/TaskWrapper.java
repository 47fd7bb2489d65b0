/*
 * A coroutine scheduler task that runs a wrapped Runnable. Its toString reports the runnable's
 * simple class name, its hex address, the submission time and the blocking mode.
 */
package unnamed;

import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.scheduling.Task;

public final class TaskWrapper extends Task
{
    public Runnable task;

    @Override
    public final void run() {
        this.task.run();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Task[");
        Runnable task = this.task;
        sb.append(task.getClass().getSimpleName());
        sb.append('@');
        sb.append(DebugStringsKt.getHexAddress(task));
        sb.append(", ");
        sb.append(this.submissionTime);
        sb.append(", ");
        // taskContext is a boolean here: true prints Blocking and false prints Non-blocking.
        return sb.append(this.taskContext ? "Blocking" : "Non-blocking").append(']').toString();
    }

    public TaskWrapper(final long j, final boolean b) {
        super(j, b);
    }
}
