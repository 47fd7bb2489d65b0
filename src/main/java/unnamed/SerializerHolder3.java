/*
 * Returns the serializer held by SerializerProvider's lazy instance, which is created on first
 * access.
 */
package unnamed;

public final class SerializerHolder3
{
    public final Serializer serializer()
    {
        return (Serializer) SerializerProvider.lazyInstance.getValue();
    }
}
