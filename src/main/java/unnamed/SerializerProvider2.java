/*
 * Hands out the shared RuleTargetSerializer instance, so every call returns that same object.
 */
package unnamed;

public final class SerializerProvider2 {

    public final Serializer serializer() {
        return RuleTargetSerializer.INSTANCE;
    }
}
