package unnamed;

public interface Transformer2
{
    /**
     * The result is typed Object, so callers must cast it.
     */
    Object transform(final SuspendFunction2 fun, final Continuation2 c2);
}
