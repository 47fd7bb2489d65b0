/*
 * Finds whole-line text ranges for stepping through text: b gives the next line at or after offset
 * i, and k gives the previous line before i. Both return c(start, end) with an exclusive end, or
 * null for empty text or out-of-range input. layoutResult must be set before either is called.
 */
package unnamed;

public final class TextNavigator extends t0 {
    public static final lr2 rtlDirection = lr2.Rtl;
    public static final lr2 ltrDirection = lr2.Ltr;
    public static TextNavigator instance = null;
    public mt3 layoutResult = null;

    public TextNavigator(byte b) {
        super(b);
    }

    /**
     * For a line index, returns g(line) when h of that start differs from the given direction, and
     * otherwise c(line, false) minus 1.
     */
    public final int findBoundary(int i, lr2 lr2Var) {
        int lineStart = this.layoutResult.g(i);
        return this.layoutResult.h(lineStart) != lr2Var ? this.layoutResult.g(i) : this.layoutResult.b.c(i, false) - 1;
    }

    @Override // unnamed.t0
    public final int[] b(int i) {
        if (d().length() <= 0 || i >= d().length()) {
            return null;
        }
        lr2 lr2Var = rtlDirection;
        int i2 = 0;
        if (i < 0) {
            i2 = this.layoutResult.b.d(0);
        } else {
            int i3 = this.layoutResult.b.d(i);
            // An offset that is not already this line's start boundary moves on to the next line.
            if (findBoundary(i3, lr2Var) != i) {
                i3++;
            }
            i2 = i3;
        }
        // Going past the last line, b.f, means there is nothing after i.
        if (i2 >= this.layoutResult.b.f) {
            return null;
        }
        int findBoundary = findBoundary(i2, lr2Var);
        return c(findBoundary, findBoundary(i2, ltrDirection) + 1);
    }

    @Override // unnamed.t0
    public final int[] k(int i) {
        if (d().length() <= 0 || i <= 0) {
            return null;
        }
        int length = d().length();
        lr2 lr2Var = ltrDirection;
        int i2 = 0;
        // An offset beyond the text starts from the line holding the end of the text.
        if (i > length) {
            i2 = this.layoutResult.b.d(d().length());
        } else {
            int i3 = this.layoutResult.b.d(i);
            // An offset that is not just past this line's end boundary steps back to the previous
            // line; a negative line index means no line precedes i.
            if (findBoundary(i3, lr2Var) + 1 != i) {
                i3--;
            }
            i2 = i3;
        }
        if (i2 < 0) {
            return null;
        }
        return c(findBoundary(i2, rtlDirection), findBoundary(i2, lr2Var) + 1);
    }
}
