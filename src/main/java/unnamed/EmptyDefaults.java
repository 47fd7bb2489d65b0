/*
 * Provides one shared EmptyDefaults, a ContextElement subclass with no members of its own.
 */
package unnamed;

public final class EmptyDefaults extends ContextElement {
    public static final EmptyDefaults INSTANCE = new EmptyDefaults();
}
