/*
 * Picks the highest-priority value present in values, checking uj.a(3), then uj.a(1), then
 * uj.a(0), and returns null when none is present.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ValueSelector {

    public td0 scheduler;

    public DrawResultHolder state;
    public Object lock;
    public LinkedHashMap values;

    public CopyOnWriteArrayList listeners;

    public final uj selectPreferred() {
        LinkedHashMap activeValues = this.values;
        // containsValue compares with equals and ignores keys, so a map holding uj.a(0) and
        // uj.a(1) yields uj.a(1).
        if (!activeValues.containsValue(uj.a(3))) {
            synchronized(this.lock) {
            }
            if (!activeValues.containsValue(uj.a(1))) {
                synchronized(this.lock) {
                }
                if (!activeValues.containsValue(uj.a(0))) {
                    synchronized(this.lock) {
                    }
                    return null;
                } else {
                    return uj.a(0);
                }
            } else {
                return uj.a(1);
            }
        } else {
            return uj.a(3);
        }
    }
}
