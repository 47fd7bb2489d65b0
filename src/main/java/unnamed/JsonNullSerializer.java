/*
 * Serializer for JsonNullValue, described as kotlinx.serialization.json.JsonNull with no type
 * parameters. Each direction first checks the encoder or decoder through JsonAsserts. serialize
 * then writes a null. deserialize returns the JsonNullValue singleton or throws
 * ParseFailureException.
 */
package unnamed;

public final class JsonNullSerializer implements Serializer {
    public static final JsonNullSerializer INSTANCE = new JsonNullSerializer();
    public static final SerialDescriptorImpl descriptor;

    static {
        SerialDescriptor[] typeParameters = new SerialDescriptor[0];
        DescriptorBuilder descriptorBuilder = new DescriptorBuilder((byte) 9);
        descriptor = SerialDescriptors.createDescriptor("kotlinx.serialization.json.JsonNull", EmptyState.INSTANCE, typeParameters, descriptorBuilder);
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        ((JsonNullValue) obj).getClass();
        JsonAsserts.assertJsonEncoder(encoder);
        encoder.encodeNull();
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        JsonAsserts.assertJsonDecoder(decoder);
        // Only input whose next value is null is accepted. Any other token fails with an error
        // built from -1 and the message "Expected 'null' literal".
        if (!decoder.peekNotNull()) {
            return JsonNullValue.INSTANCE;
        }
        throw new ParseFailureException(JsonExceptions.unexpectedJsonToken(-1, "Expected 'null' literal", null, null, null));
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
