/*
 * Reads and writes a per-app routing record made of a mode and a set of package names. A
 * descriptor built once fixes the element indices 0 and 1. Decoding loops over the indices the
 * format reports and fills in defaults for missing fields. Encoding leaves out a field that equals
 * its default unless the format asks for defaults.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.Set;

public final class PerAppRoutingSerializer implements StructSerializer {

    /**
     * This field is declared before the static block so that INSTANCE is already set when the
     * descriptor builder receives it.
     */
    public static final PerAppRoutingSerializer INSTANCE = new PerAppRoutingSerializer();
    private static final Descriptor descriptor;

    static {
        // The order of addElement fixes the indices: mode is 0 and packages is 1, as decode and
        // encode expect.
        DescriptorBuilder builder = new DescriptorBuilder("com.cyvato.vpx.routing.PerAppRouting", INSTANCE, 2);
        builder.addElement("mode", true);
        builder.addElement("packages", true);
        descriptor = builder;
    }

    @Override
    public Serializer[] childSerializers() {
        // The lazy serializers live on PerAppRouting, in the same order as the descriptor
        // elements.
        LazyValue[] serializers = PerAppRouting.serializers;
        return new Serializer[]{(Serializer) serializers[0].getValue(), (Serializer) serializers[1].getValue()};
    }

    @Override
    public Object deserialize(Decoder decoder) {
        Descriptor serialDescriptor = descriptor;
        StructDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        LazyValue[] serializers = PerAppRouting.serializers;
        boolean z = true;
        RoutingMode mode = null;
        Set set = null;
        int i = 0;
        // The loop ends when decodeElementIndex returns -1; each field read sets a bit in i, 1 for
        // mode and 2 for packages. A repeated index decodes again, with the previous value passed
        // in.
        while (z) {
            int index = compositeDecoder.decodeElementIndex(serialDescriptor);
            if (index == -1) {
                z = false;
            } else if (index == 0) {
                mode = (RoutingMode) compositeDecoder.decodeElement(serialDescriptor, 0, (Serializer) serializers[0].getValue(), mode);
                i |= 1;
            } else {
                if (index != 1) {
                    // Any index other than -1, 0 or 1 goes to unknownIndex, and the method then
                    // returns null.
                    ParserFailure.unknownIndex(index);
                    return null;
                }
                set = (Set) compositeDecoder.decodeElement(serialDescriptor, 1, (Serializer) serializers[1].getValue(), set);
                i |= 2;
            }
        }
        compositeDecoder.endStructure(serialDescriptor);
        PerAppRouting perAppRouting = new PerAppRouting();
        // Input that holds only packages gives i = 2, so mode falls back to ALL_APPS.
        if ((i & 1) != 0) {
            perAppRouting.mode = mode;
        } else {
            perAppRouting.mode = RoutingMode.ALL_APPS;
        }
        if ((i & 2) != 0) {
            perAppRouting.packages = set;
        } else {
            perAppRouting.packages = EmptySet.INSTANCE;
        }
        // The fence publishes both fields before the record is returned.
        VarHandle.storeStoreFence();
        return perAppRouting;
    }

    @Override
    public Descriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object obj) {
        PerAppRouting self = (PerAppRouting) obj;
        self.getClass();
        StructEncoder output = encoder.beginStructure(descriptor);
        LazyValue[] serializers = PerAppRouting.serializers;

        RoutingMode mode = self.mode;
        // Leaving out ALL_APPS round-trips, because decode restores ALL_APPS when index 0 is
        // missing.
        if (output.encodeDefaults(descriptor) || mode != RoutingMode.ALL_APPS) {
            output.encodeElement(descriptor, 0, (Serializer) serializers[0].getValue(), mode);
        }

        Set set = self.packages;
        // An empty package set is left out the same way and comes back from decode as
        // EmptySet.INSTANCE.
        if (output.encodeDefaults(descriptor) || !CollectionUtils.areEqual(set, EmptySet.INSTANCE)) {
            output.encodeElement(descriptor, 1, (Serializer) serializers[1].getValue(), set);
        }

        output.endStructure(descriptor);
    }
}
