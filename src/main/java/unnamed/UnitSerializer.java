/*
 * Serializes kotlin.Unit by delegating to an ObjectSerializer named kotlin.Unit, which supplies
 * both the descriptor and the encoding.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class UnitSerializer implements Serializer {
    public static final UnitSerializer INSTANCE;

    public kotlinx.serialization.internal.ObjectSerializer delegate;

    static {
        UnitSerializer unitSerializer = new UnitSerializer();
        unitSerializer.delegate = new kotlinx.serialization.internal.ObjectSerializer("kotlin.Unit", kotlin.Unit.INSTANCE);
        // Keeps the store to delegate ordered before the store that publishes INSTANCE.
        VarHandle.storeStoreFence();
        INSTANCE = unitSerializer;
    }

    @Override
    public void serialize(kotlinx.serialization.encoding.Encoder encoder, Object obj) {
        kotlin.Unit value = (kotlin.Unit) obj;
        this.delegate.serialize(encoder, value);
    }

    @Override
    public Object deserialize(kotlinx.serialization.encoding.Decoder decoder) {
        // The decoded value is dropped; Unit has a single instance, so that instance is returned
        // directly.
        this.delegate.deserialize(decoder);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public kotlinx.serialization.descriptors.SerialDescriptor getDescriptor() {
        return this.delegate.getDescriptor();
    }
}
