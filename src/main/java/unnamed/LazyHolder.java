/*
 * Builds a companion object and a lazy value in PUBLICATION mode, where racing threads may each
 * run the initializer but all see the first published result.
 */
package unnamed;

public abstract class LazyHolder
{
    public static final Lazy lazyValue;
    public static final PolicyCompanion Companion;

    static
    {
        Companion = new PolicyCompanion();
        lazyValue = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyInitializer((byte) 19));
    }

}
