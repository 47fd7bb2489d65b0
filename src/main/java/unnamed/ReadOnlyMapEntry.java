/*
 * Provides a read-only Map.Entry whose behaviour depends on mode. The two-argument constructor
 * sets mode 0, which gives key and value equality, the Map.Entry hash and "key=value" text. The
 * no-argument constructor sets mode 1, which falls back to Object identity for equals, hashCode
 * and toString. setValue throws in every mode, but the public key and value fields can still be
 * assigned directly.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Map;

public class ReadOnlyMapEntry implements Map.Entry, KMappedMarker {
    public final byte mode;

    public Object key;
    public Object value;

    public ReadOnlyMapEntry(Object obj, Object obj2) {
        this.mode = (byte) 0;
        this.key = obj;
        this.value = obj2;
    }

    /**
     * In mode 0 the entry equals any Map.Entry whose key and value match through safeEquals,
     * whatever that entry's class.
     */
    public boolean equals(Object other) {
        Map.Entry entry;
        byte b = this.mode;
        if (b != 0) {
            return super.equals(other);
        }
        if (other instanceof Map.Entry) {
            entry = (Map.Entry) other;
        } else {
            entry = null;
        }
        return entry != null && SharedHelpers.INSTANCE.safeEquals(entry.getKey(), this.key) && SharedHelpers.INSTANCE.safeEquals(entry.getValue(), getValue());
    }

    /**
     * Both accessors return the stored fields unchanged in every mode.
     */
    @Override // java.util.Map.Entry
    public final Object getKey() {
        byte b = this.mode;
        Object obj = this.key;
        switch (b) {
            case 0:
                return obj;
            case 1:
                return obj;
        }
        return obj;
    }

    @Override // java.util.Map.Entry
    public Object getValue() {
        byte b = this.mode;
        Object obj = this.value;
        switch (b) {
            case 0:
                return obj;
        }
        return obj;
    }

    /**
     * XORs the key and value hashes, treating null as 0, so key "a" with a null value hashes to
     * 97.
     */
    public int hashCode() {
        byte b = this.mode;
        switch (b) {
            case 0:
                int i = 0;
                Object obj = this.key;
                int iHashCode = obj != null ? obj.hashCode() : 0;
                Object value = getValue();
                if (value != null) {
                    i = value.hashCode();
                }
                return iHashCode ^ i;
        }
        return super.hashCode();
    }

    @Override // java.util.Map.Entry
    public Object setValue(Object value) {
        byte b = this.mode;
        switch (b) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public String toString() {
        byte b = this.mode;
        if (b != 0) {
            return super.toString();
        }
        // A mode 0 entry with key k and value v prints as "k=v".
        return this.key + "=" + getValue();
    }

    /**
     * Mode 1 leaves key and value null until the fields are assigned.
     */
    public ReadOnlyMapEntry() {
        this.mode = (byte) 1;
    }
}
