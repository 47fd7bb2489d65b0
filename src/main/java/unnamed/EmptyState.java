/*
 * Shared singleton of a LayoutBase that adds no members of its own.
 */
package unnamed;

public final class EmptyState extends LayoutBase {
    public static final EmptyState INSTANCE = new EmptyState();
}
