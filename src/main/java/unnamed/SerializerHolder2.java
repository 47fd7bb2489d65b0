/*
 * serializer() hands back the shared EntrySerializer.INSTANCE on every call.
 */
package unnamed;

public final class SerializerHolder2 {
    public final Serializer serializer() {
        return EntrySerializer.INSTANCE;
    }
}
