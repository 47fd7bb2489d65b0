/*
 * Holds a map of string keys to values in its own HashMap, copied from the map or bundle given to
 * a constructor, so later changes to that source map do not reach it. Equality and hashing compare
 * Object[] values by content rather than by identity. hashCode adds up per-entry hashes, so it
 * does not depend on iteration order. EMPTY is built once from an empty map and passed through
 * DataValidation.validate before it is published.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class DataBundle {
    public static final DataBundle EMPTY;
    public final HashMap values;

    static {
        LinkedHashMap map = new LinkedHashMap<>();
        DataBundle bundle = new DataBundle(map);
        // Validation runs before the assignment, so if it throws, class initialization fails and
        // EMPTY is never set.
        DataValidation.validate(bundle);
        EMPTY = bundle;
    }

    public DataBundle(DataBundle bundle) {
        this.values = new HashMap<>(bundle.values);
    }

    /**
     * True only for a present, non-null String value; a missing key, a null value or any other
     * type gives false.
     */
    public final boolean containsString(String str) {
        Object obj = this.values.get(str);
        return obj != null && String.class.isAssignableFrom(obj.getClass());
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The classes must match exactly, so an object of any other class never compares equal,
        // even when it holds the same map.
        if (other == null || !DataBundle.class.equals(other.getClass())) {
            return false;
        }
        HashMap otherValues = ((DataBundle) other).values;
        HashMap values = this.values;
        Set keySet = values.keySet();
        // Key sets are compared first, so the loop only needs to walk this bundle's keys.
        if (!SharedHelpers.safeEquals(keySet, otherValues.keySet())) {
            return false;
        }
        for (Object item : keySet) {
            String key = (String) item;
            Object value = values.get(key);
            Object otherValue = otherValues.get(key);
            boolean same;
            // A null equals only a null; two Object[] values go through
            // ByteArrayUtil.contentEquals, and anything else goes through equals.
            if (value != null && otherValue != null) {
                if (value instanceof Object[] && otherValue instanceof Object[]) {
                    same = ByteArrayUtil.contentEquals((Object[]) value, (Object[]) otherValue);
                } else {
                    same = value.equals(otherValue);
                }
            } else {
                same = value == otherValue;
            }
            if (!same) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        for (Map.Entry entry : (Set<Map.Entry>) this.values.entrySet()) {
            Object value = entry.getValue();
            // Follows Map.Entry's key-hash XOR value-hash, except that Object[] values use
            // Arrays.deepHashCode, so content-equal arrays, which equals accepts, also hash alike.
            i += value instanceof Object[] ? Objects.hashCode(entry.getKey()) ^ Arrays.deepHashCode((Object[]) value)
                    : entry.hashCode();
        }
        return i * 31;
    }

    @Override
    public final String toString() {
        return Hashing.buildWithSuffix(new StringBuilder("Data {"),
                CollectionText.join((Iterable) this.values.entrySet(), null, null, null, new FormatLambdas((byte) 20), 31), "}");
    }

    public DataBundle(LinkedHashMap linkedHashMap) {
        this.values = new HashMap<>(linkedHashMap);
    }
}
