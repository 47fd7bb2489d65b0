/*
 * Edits the expiries map of a ClientState for the client in entry and returns a copy with only
 * that map replaced. Kind 0 prunes lapsed expiries and sets the client's expiry to one day from
 * now, while any other kind removes the client.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ExpiryMapEditor implements r01 {
    /**
     * This must be set before h runs, because its clientId is the key that both kinds edit.
     */
    public RelayConnection entry;
    public final byte kind;

    public ExpiryMapEditor(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object h(Object obj) {
        switch (this.kind) {
            case 0: {
                ClientState clientState = (ClientState) obj;
                clientState.getClass();
                Map map = clientState.expiries;
                // Keep only entries whose expiry (epoch seconds) lies in the future.
                LinkedHashMap linkedHashMap = new LinkedHashMap<>();
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    // Expiries are compared in whole seconds, so a value equal to the current
                    // second counts as lapsed.
                    if (((Number) entry.getValue()).longValue() > System.currentTimeMillis() / 1000L) {
                        linkedHashMap.put(entry.getKey(), entry.getValue());
                    }
                }
                String str = this.entry.clientId;
                // Example: at 1000 s, {a=900, b=2000} keeps b and adds the client at 1000 + 86400
                // = 87400.
                Long l = (System.currentTimeMillis() / 1000L) + 24 * 60 * 60;
                Map updated;
                if (linkedHashMap.isEmpty()) {
                    updated = Collections.singletonMap(str, l);
                    updated.getClass();
                } else {
                    AbstractMap copy = new LinkedHashMap<>(linkedHashMap);
                    // If the client was already kept, put overwrites its expiry and the key keeps
                    // its old position in the LinkedHashMap.
                    copy.put(str, l);
                    updated = copy;
                }
                return ClientState.copy$default(clientState, null, null, null, null, null, updated, null, null, null, null, 0L, 0L, 0L, 32639);
            }
            default: {
                ClientState clientState2 = (ClientState) obj;
                Map map2 = clientState2.expiries;
                String str2 = this.entry.clientId;
                map2.getClass();
                // The edit works on a copy, so the incoming state's map is left as it was.
                LinkedHashMap linkedHashMap2 = new LinkedHashMap<>(map2);
                Map updated2 = linkedHashMap2;
                updated2.remove(str2);
                int size = updated2.size();
                if (size != 0) {
                    // One remaining entry is rewrapped as a singletonMap, none becomes
                    // DefaultStyle.kind, and two or more keep the LinkedHashMap copy.
                    if (size == 1) {
                        Map.Entry entry2 = (Map.Entry) linkedHashMap2.entrySet().iterator().next();
                        updated2 = Collections.singletonMap(entry2.getKey(), entry2.getValue());
                        updated2.getClass();
                    }
                } else {
                    updated2 = DefaultStyle.kind;
                }
                return ClientState.copy$default(clientState2, null, null, null, null, null, updated2, null, null, null, null, 0L, 0L, 0L, 32639);
            }
        }
    }
}
