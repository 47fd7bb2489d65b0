package unnamed;

/**
 * Supplies a ProvidedValue each time get is called.
 */
public interface Provider {
    ProvidedValue get();
}
