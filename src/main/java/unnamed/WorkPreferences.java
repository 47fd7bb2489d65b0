/*
 * Reads and writes through jd4.A on the WorkDatabase: getLongValue wraps the key in a query object
 * and casts the result to Long, while saveRecord wraps itself and the record in a task.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.lang.invoke.VarHandle;

public final class WorkPreferences {

    public WorkDatabase database;
    public fk0 taskExecutor;

    public final Long getLongValue(final String key) {
        hh query = new hh((byte) 9);
        query.V = key;
        // The fence publishes the key field before the query object is handed to jd4.A.
        VarHandle.storeStoreFence();
        return (Long) jd4.A(
                this.database,
                true,
                false,
                query);
    }

    public final void saveRecord(final si2 record) {
        m52 task = new m52((byte) 4);
        task.V = this;
        task.W = record;
        VarHandle.storeStoreFence();
        jd4.A(
                this.database,
                false,
                true,
                task);
    }
}
