/*
 * Suspension frame for DatabaseOps.runMigration. Each resume saves the result, sets the sign bit
 * of label and re-enters runMigration with this object as its continuation.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class DatabaseContinuation extends Continuation2 {
    public boolean flag;
    public WorkDatabase database;
    public WorkTracker tracker;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return DatabaseOps.runMigration(null, false, null, this);
    }

    public DatabaseContinuation(Continuation c) {
        super(c);
    }
}
