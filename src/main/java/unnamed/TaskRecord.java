/*
 * Mutable record grouping a task's payload, handle, spec, result holder and an active flag.
 */
package unnamed;

public final class TaskRecord {
    public Object payload;
    public TaskHandle handle;
    public TaskSpec spec;
    public ResultHolder resultHolder;
    public boolean isActive;
}
