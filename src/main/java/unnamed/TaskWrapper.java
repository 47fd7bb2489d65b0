package unnamed;

public final class TaskWrapper extends ScheduledTask
{
    public Runnable task;

    /**
     * task must be assigned before run or toString; neither checks for null.
     */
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
        sb.append(DebugNames.hexAddress(task));
        sb.append(", ");
        sb.append(this.time);
        sb.append(", ");
        return Semantics.appendAndFinish(sb, this.blocking ? "Blocking" : "Non-blocking", ']');
    }

    public TaskWrapper(final long j, final boolean b) {
        super(j, b);
    }
}
