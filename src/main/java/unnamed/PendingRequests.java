/*
 * Holds two Operations lists, one pending and one finished, created together with each instance.
 */
package unnamed;

import androidx.compose.runtime.changelist.Operations;

public final class PendingRequests {
    public final Operations pending = new Operations();
    public final Operations finished = new Operations();
}
