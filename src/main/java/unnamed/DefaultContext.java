package unnamed;

/**
 * Singleton instance for the default context.
 */
public final class DefaultContext extends ContextElement {
    /**
     * Shared single instance; the class declares no state of its own.
     */
    public static final DefaultContext INSTANCE = new DefaultContext();
}
