/*
 * Builds CornerShape values that use the same size on all four corners, as 50 percent for the
 * default or a fixed size for paddingAll.
 */
package unnamed;

public abstract class PaddingUtils {
    public static final CornerShape defaultPadding;

    static {
        // A single PercentSize instance is shared by all four corners.
        PercentSize percentSize = ComposeUtils3.percentSize(50);
        defaultPadding = new CornerShape(percentSize, percentSize, percentSize, percentSize);
    }

    public static final CornerShape paddingAll(float f) {
        FixedSize fixedSize = ComposeUtils3.fixedSize(f);
        return new CornerShape(fixedSize, fixedSize, fixedSize, fixedSize);
    }

    /**
     * The four results are discarded, so any effect comes only from what fixedSize does with each
     * argument.
     */
    public static final void requireDpValues(float f, float f2, float f3, float f4) {
        ComposeUtils3.fixedSize(f);
        ComposeUtils3.fixedSize(f2);
        ComposeUtils3.fixedSize(f3);
        ComposeUtils3.fixedSize(f4);
    }
}
