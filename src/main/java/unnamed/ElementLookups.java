/*
 * Resolves element names of a serial descriptor to indices for a JsonCodec, and −3 means not
 * found. When the direct lookup misses and alternative names are on, a name-to-index map is built
 * once per descriptor and kept in the codec's cache under CACHE_KEY. It also decides whether
 * unknown keys are tolerated for a descriptor.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.invoke.VarHandle;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ElementLookups {
    public static final ByteStrings CACHE_KEY = new ByteStrings((byte) 28);

    public static final int getElementIndex(SerialDescriptor descriptor, JsonCodec json, String str) {
        descriptor.getClass();
        str.getClass();
        validateDescriptor(json, descriptor);
        int index = descriptor.a(str);
        // A hit returns at once. While useAlternativeNames is off, a miss returns −3 unchanged.
        if (index != -3 || !json.config.useAlternativeNames) {
            return index;
        }

        DynamicRangeSpec cache = json.cache;
        Lookup lookup = new Lookup((byte) 21);
        lookup.descriptor = descriptor;
        lookup.json = json;
        VarHandle.storeStoreFence();
        cache.getClass();
        ConcurrentHashMap entries = (ConcurrentHashMap) cache.entries;
        Map descriptorEntries = (Map) entries.get(descriptor);
        ByteStrings key = CACHE_KEY;
        Object names = null;
        Object cached;
        if (descriptorEntries != null) {
            cached = descriptorEntries.get(key);
        } else {
            cached = null;
        }

        if (cached != null) {
            names = cached;
        }

        // On a cache miss the kind 21 Lookup computes the map. It is stored in the descriptor's
        // inner map, which is created with capacity 2 when absent.
        if (names == null) {
            names = lookup.compute();
            Object created = entries.get(descriptor);
            if (created == null) {
                created = new ConcurrentHashMap<>(2);
                entries.put(descriptor, created);
            }

            ((Map) created).put(key, names);
        }

        // A name absent from the alternative map also yields −3.
        Integer found = (Integer) ((Map) names).get(str);
        if (found != null) {
            return found;
        }

        return -3;
    }

    public static final int requireElementIndex(SerialDescriptor descriptor, JsonCodec json, String str, String suffix) {
        descriptor.getClass();
        str.getClass();
        int index = getElementIndex(descriptor, json, str);

        // −3 becomes a SerializationException whose message starts with descriptor.b() and ends
        // with suffix. Any other index passes through.
        if (index == -3) {
            throw new SerializationException(descriptor.b() + " does not contain element with name '" + str + "'" + suffix);
        }

        return index;
    }

    public static final boolean hasSomeAnnotation(JsonCodec json, SerialDescriptor descriptor) {
        descriptor.getClass();
        // ignoreUnknownKeys makes the answer true for every descriptor. Otherwise an empty
        // annotation list gives false, and a JsonFlagAnnotation anywhere in the list gives true.
        if (json.config.ignoreUnknownKeys) {
            return true;
        }

        List list = descriptor.getAnnotations();
        if (list != null) {
            if (list.isEmpty()) {
                return false;
            }
        }

        Iterator it = list.iterator();
        while (it.hasNext()) {
            if (((Annotation) it.next()) instanceof JsonFlagAnnotation) {
                return true;
            }
        }

        return false;
    }

    public static final void validateDescriptor(JsonCodec json, SerialDescriptor descriptor) {
        descriptor.getClass();
        json.getClass();
        SharedHelpers.areEqual(descriptor.c(), Serializers.CHECKED_KIND);
    }
}
