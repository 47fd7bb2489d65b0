/*
 * Serializes plain strings with kotlinx.serialization. One shared instance and its primitive
 * STRING descriptor named kotlin.String are built once in the static initializer. Values pass
 * straight to the encoder's encodeString and come back from the decoder's decodeString.
 */
package unnamed;

import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PrimitiveSerialDescriptor;

public final class StringSerializer implements Serializer {
    public static final StringSerializer INSTANCE;

    public static final PrimitiveSerialDescriptor descriptor;

    static {
        StringSerializer serializer = new StringSerializer();
        INSTANCE = serializer;
        PrimitiveKind serialKind = PrimitiveKind.STRING.INSTANCE;
        PrimitiveSerialDescriptor primitiveDescriptor = new PrimitiveSerialDescriptor("kotlin.String", serialKind);
        descriptor = primitiveDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        // A value that is not a String fails here with a ClassCastException.
        String value2 = (String) value;
        // Calling getClass on a null value throws a NullPointerException before anything is
        // written to the encoder.
        value2.getClass();
        encoder.encodeString(value2);
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        return decoder.decodeString();
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
