package unnamed;

public interface CompositionStep extends nj0 {
    /**
     * Each step receives the density together with the input. The result type is up to the
     * implementation.
     */
    Object applyTo(bk0 density, Object input);
}
