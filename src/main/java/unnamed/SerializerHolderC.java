/*
 * Returns the serializer stored in RuleKind's shared cachedSerializer holder.
 */
package unnamed;

public final class SerializerHolderC {
    public final Serializer serializer() {
        return (Serializer) RuleKind.cachedSerializer.getValue();
    }
}
