/*
 * serializer() returns the same SerializerHolder.INSTANCE on every call.
 */
package unnamed;

public final class NullSerializerProvider {
    public final Serializer serializer() {
        return SerializerHolder.INSTANCE;
    }
}
