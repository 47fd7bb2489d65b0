/*
 * JsonCodec subclass that only forwards its options and serializer to the parent constructor.
 */
package unnamed;

public final class DefaultOptionsHolder extends JsonCodec {
    public DefaultOptionsHolder(JsonOptions options, JsonSerializer serializer) {
        super(options, serializer);
    }
}
