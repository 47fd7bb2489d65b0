/*
 * Hands out the shared GeneratedSerializerB instance on each call without creating a new one.
 */
package unnamed;

public final class SerializerHolderB {
    public final Serializer serializer() {
        return GeneratedSerializerB.INSTANCE;
    }
}
