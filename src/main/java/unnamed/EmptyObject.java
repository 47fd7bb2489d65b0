/*
 * Stateless ContextElement shared through the single INSTANCE.
 */
package unnamed;

public final class EmptyObject extends ContextElement {
    public static final EmptyObject INSTANCE = new EmptyObject();
}
