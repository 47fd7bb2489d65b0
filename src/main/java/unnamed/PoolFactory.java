/*
 * Shares one map created with capacity 0 as DEFAULT; createPool returns a new default-sized map on
 * each call.
 */
package unnamed;

import androidx.collection.MutableIntObjectMap;

public abstract class PoolFactory {
    public static final MutableIntObjectMap DEFAULT = new MutableIntObjectMap(0);

    public static final MutableIntObjectMap createPool() {
        return new MutableIntObjectMap();
    }
}
