/*
 * Exposes a shared Identity instance, extending LayoutBase, through the INSTANCE field.
 */
package unnamed;

public final class Identity extends LayoutBase {
    public static final Identity INSTANCE = new Identity();
}
