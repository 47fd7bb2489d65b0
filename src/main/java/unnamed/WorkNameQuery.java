/*
 * Callable that looks up work by name: it runs a query keyed by tag through the name DAO's
 * database, appends every result to ids, then returns findByName(tag) from the w() DAO.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class WorkNameQuery implements Callable {
    public WorkManagerCore owner;
    public ArrayList ids;
    public String tag;

    @Override
    public final Object call() {
        WorkManagerCore workManagerImpl = this.owner;
        ArrayList liveWorkStatuses = this.ids;
        String name = this.tag;
        WorkDatabase workDatabase = workManagerImpl.workDatabase;
        NameLookupDao workNameDao = workDatabase.x();
        // Both checks throw on null before the query runs.
        workNameDao.getClass();
        name.getClass();
        WorkDatabase database = workNameDao.database;
        byte b = 5;
        QueryFunction queryFunction = new QueryFunction(b);
        queryFunction.argument = name;
        VarHandle.storeStoreFence();
        Object obj = DatabaseQueries.runQuery(database, true, false, queryFunction);
        // Results are appended, so entries already in ids stay.
        liveWorkStatuses.addAll((List) obj);
        obj = workDatabase.w().findByName(name);
        return obj;
    }
}
