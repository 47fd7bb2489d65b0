package unnamed;

/**
 * Stateless singleton; g() always returns the shared er0.U.
 */
public final class EmptyScope implements df0 {
    public static final EmptyScope INSTANCE = new EmptyScope();

    @Override
    public final ue0 g() {
        return er0.U;
    }
}
