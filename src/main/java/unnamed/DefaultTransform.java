/*
 * Single shared instance of a pb3 subclass with no members of its own.
 */
package unnamed;

public final class DefaultTransform extends pb3 {
    public static final DefaultTransform INSTANCE = new DefaultTransform();
}
