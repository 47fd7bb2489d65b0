package unnamed;

/** The parse result of a valid setup link: the subscription import it asks for. */
public final class ActivationResult implements DispatchersProvider {
    public PageRequest a;
}
