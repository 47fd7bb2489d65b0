/*
 * Mutable holder for one WorkDatabase reference, null until assigned.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class WorkDatabaseHolder {
   public WorkDatabase database;
}
