package unnamed;

public final class SerializerProvider {
    /**
     * Always returns the shared SubscriptionSupportSerializer instance and never builds a new one.
     */
    public final ei1 serializer() {
        return SubscriptionSupportSerializer.INSTANCE;
    }
}
