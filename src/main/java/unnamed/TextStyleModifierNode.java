/*
 * Merges the stored textStyle into each incoming style through t12.X.
 */
package unnamed;

public final class TextStyleModifierNode extends qc1 {
    public w04 textStyle;

    @Override // unnamed.qc1
    public final h94 R0(h94 style) {
        return t12.X(style, this.textStyle);
    }
}
