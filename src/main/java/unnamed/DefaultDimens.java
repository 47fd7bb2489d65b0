/*
 * Republishes BaseDimens.spacing as a static constant of its own holder.
 */
package unnamed;

public abstract class DefaultDimens {
    public static final float spacing = BaseDimens.spacing;
}
