/*
 * Serializes a kotlin.UShort as its raw 16-bit short through an inline element, using a
 * SHORT-based primitive descriptor named kotlin.UShort, and reads it back into a new UShort.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class UShortSerializer implements Serializer {
    public static final UShortSerializer INSTANCE = new UShortSerializer();
    public static final PrimitiveDescriptor UNSIGNED_SHORT_DESCRIPTOR =
            CoroutineScopeFactory.create(Primitives.SHORT, "kotlin.UShort");

    @Override
    public void serialize(Encoder encoder, Object value) {
        short value2 = ((UShort) value).data;
        // The stored bits are written as is, so an unsigned value of 40000 travels as the short
        // -25536.
        encoder.encodeInlineElement(UNSIGNED_SHORT_DESCRIPTOR).encodeShort(value2);
    }

    @Override
    public Object deserialize(Decoder decoder) {
        short value = decoder.decodeInlineElement(UNSIGNED_SHORT_DESCRIPTOR).decodeShort();
        UShort result = new UShort();
        result.data = (short) value;
        // The fence orders the data write before the new UShort is returned to other threads.
        VarHandle.storeStoreFence();
        return result;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return UNSIGNED_SHORT_DESCRIPTOR;
    }
}
