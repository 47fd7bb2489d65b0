package unnamed;

import java.lang.invoke.VarHandle;

public final class UnitSerializer implements Serializer {
    public static final UnitSerializer INSTANCE;

    public SingletonSerializer delegate;

    static {
        UnitSerializer unitSerializer = new UnitSerializer();
        unitSerializer.delegate = new SingletonSerializer(UnitValue.INSTANCE, "kotlin.Unit");
        // Orders the delegate write before INSTANCE is published, so readers never see a null
        // delegate.
        VarHandle.storeStoreFence();
        INSTANCE = unitSerializer;
    }

    @Override
    public void serialize(ValueEncoder encoder, Object obj) {
        UnitValue value = (UnitValue) obj;
        this.delegate.serialize(encoder, value);
    }

    @Override
    public Object deserialize(ValueDecoder decoder) {
        // The decoded value is discarded; Unit has a single instance, which is always returned.
        this.delegate.deserialize(decoder);
        return UnitValue.INSTANCE;
    }

    @Override
    public TypeDescriptor getDescriptor() {
        return this.delegate.getDescriptor();
    }
}
