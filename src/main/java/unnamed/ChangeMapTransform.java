/*
 * Given a RelayState, returns a copy made through RelayState.copy$default. In the copy, the items
 * map has the entry for the pool context's key set to this list, and the timestamps map has the
 * same key set to this timestamp. The input maps are never changed, because each update builds a
 * new map.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ChangeMapTransform implements Callback {
    public RelayPool owner;
    public ArrayList items;
    public long timestamp;

    @Override
    public final Object invoke(Object obj) {
        RelayPool relayPool = this.owner;
        ArrayList arrayList = this.items;
        long j = this.timestamp;
        RelayState relayState = (RelayState) obj;
        // A null state throws NullPointerException before any map is read.
        relayState.getClass();
        Map map = relayState.items;
        StateHolder2 stateHolder2 = relayPool.context;
        String str = stateHolder2.key;
        map.getClass();
        Map mapUpdateEntry;
        // An empty map becomes a one-entry singletonMap, which is immutable. Otherwise a
        // LinkedHashMap copy keeps the old order, and put replaces an existing key's value without
        // moving the key.
        if (map.isEmpty()) {
            mapUpdateEntry = Collections.singletonMap(str, arrayList);
            mapUpdateEntry.getClass();
        } else {
            AbstractMap copy = new LinkedHashMap<>(map);
            copy.put(str, arrayList);
            mapUpdateEntry = copy;
        }
        Map map2 = relayState.timestamps;
        String str2 = stateHolder2.key;
        Long lValueOf = Long.valueOf(j);
        map2.getClass();
        Map timestampsUpdated;
        if (map2.isEmpty()) {
            timestampsUpdated = Collections.singletonMap(str2, lValueOf);
            timestampsUpdated.getClass();
        } else {
            AbstractMap copy2 = new LinkedHashMap<>(map2);
            copy2.put(str2, lValueOf);
            timestampsUpdated = copy2;
        }
        return RelayState.copy$default(relayState, null, null, null, null, null, null, mapUpdateEntry, timestampsUpdated, null, null, 0L, 0L, 0L, 31999);
    }
}
