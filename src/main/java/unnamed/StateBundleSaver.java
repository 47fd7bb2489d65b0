/*
 * Produces a Bundle of saved state from source, with kind choosing both what source is and how it
 * is read. Kind 0 records an activity's result registry, kind 1 copies a map of lists into
 * parcelable list entries, and any other kind first pulls current values from a RequestBuilder's
 * flows and providers into the builder and then converts its regular map into a Bundle.
 */
package unnamed;

import android.os.Bundle;

import com.cyvato.vpx.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StateBundleSaver implements BundleProvider {
    public Object source;
    /**
     * 0 for the activity registry, 1 for the parcelable-list registry; any other value treats
     * source as a RequestBuilder.
     */
    public final byte kind;

    public StateBundleSaver(byte b) {
        this.kind = b;
    }

    @Override
    public final Bundle saveState() {
        byte kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0: {
                BaseComponentActivity activity = (MainActivity) source;
                Bundle bundle = new Bundle();
                ResultRegistry registry = activity.resultRegistry;
                registry.getClass();
                LinkedHashMap keyToRequestCode = registry.keyToRequestCode;
                // Request codes and keys are saved as two lists read from the same LinkedHashMap,
                // so both follow its insertion order and entry i of one matches entry i of the
                // other.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS",
                        new ArrayList<>(keyToRequestCode.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS",
                        new ArrayList<>((Collection) keyToRequestCode.keySet()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(registry.launchedKeys));
                // Stores a copy, so later changes to pendingResults do not alter the saved bundle.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(registry.pendingResults));
                return bundle;
            }
            case 1: {
                Map map = ((ParcelableListRegistry) source).snapshot();
                Bundle bundle = new Bundle();
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    String key = (String) entry.getKey();
                    List list = (List) entry.getValue();
                    // An ArrayList is stored as is; any other List is copied, because
                    // putParcelableArrayList accepts only ArrayList.
                    bundle.putParcelableArrayList(key,
                            list instanceof ArrayList ? (ArrayList) list : new ArrayList<>(list));
                }
                return bundle;
            }
            default: {
                RequestBuilder builder = (RequestBuilder) source;
                // Iterates a copy of the map rather than the live one while set() is being called.
                for (Map.Entry entry : (Set<Map.Entry>) JsonMaps.copyOf((LinkedHashMap) builder.flows).entrySet()) {
                    String key = (String) entry.getKey();
                    // set takes the value first and the key second.
                    builder.set(((StateHolderFlow) entry.getValue()).getValue(), key);
                }
                for (Map.Entry entry : (Set<Map.Entry>) JsonMaps.copyOf((LinkedHashMap) builder.providers).entrySet()) {
                    String key = (String) entry.getKey();
                    // Providers are asked for their own saved state, which is stored as a nested
                    // Bundle under each key.
                    builder.set(((BundleProvider) entry.getValue()).saveState(), key);
                }
                LinkedHashMap values = (LinkedHashMap) builder.regular;
                FetchResult[] fetchResults;
                if (values.isEmpty()) {
                    // An empty map yields a zero-length array, so toBundle still gets a valid
                    // argument.
                    fetchResults = new FetchResult[0];
                } else {
                    ArrayList list = new ArrayList<>(values.size());
                    for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        list.add(new FetchResult(key, value));
                    }
                    fetchResults = (FetchResult[]) list.toArray(new FetchResult[0]);
                }
                // Passes a same-length copy of the key/value pairs, in map order.
                return SharedHelpers.toBundle(Arrays.copyOf(fetchResults, fetchResults.length));
            }
        }
    }
}
