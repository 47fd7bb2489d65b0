/*
 * JsonCodec subclass that adds nothing, passing its host and serializer straight to the parent
 * constructor.
 */
package unnamed;

public final class ScopedFragment extends JsonCodec
{
    public ScopedFragment(final Host host, final JsonSerializer jsonSerializer) {
        super(host, jsonSerializer);
    }
}
