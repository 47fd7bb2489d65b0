package unnamed;

public final class LongSerializer implements ValueSerializer {
    public static final LongSerializer INSTANCE = new LongSerializer();
    /**
     * Describes values as a primitive long under the name "kotlin.Long".
     */
    public static final PrimitiveDescriptor DESCRIPTOR = new PrimitiveDescriptor("kotlin.Long", PrimitiveKind.LONG);

    @Override
    public final void encode(ValueEncoder encoder, Object value) {
        // Accepts any Number; longValue converts it, so fractional values are truncated.
        encoder.encodeLong(((Number) value).longValue());
    }

    @Override
    public final Object decode(ValueDecoder decoder) {
        return Long.valueOf(decoder.decodeLong());
    }

    @Override
    public final TypeDescriptor getDescriptor() {
        return DESCRIPTOR;
    }
}
