/*
 * Hands out the shared GeneratedSerializerA instance on each call without creating a new one.
 */
package unnamed;

public final class SerializerHolderA {
    public final Serializer serializer() {
        return GeneratedSerializerA.INSTANCE;
    }
}
