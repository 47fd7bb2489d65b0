/*
 * Subclass of ea2 with a shared DEFAULT instance built from (0, 1, 1), whose values go straight to
 * the superclass constructor.
 */
package unnamed;

public final class DefaultSpan extends ea2 {
    
    public static final DefaultSpan DEFAULT = new DefaultSpan(0, 1, 1);

    @Override
    public final void a(c21 root, rh paths, v93 cumulative, eq2 fieldPaths, fa2 compilation) {
        b21 current = (b21) root.c(0);
        // Throws NullPointerException when that element is null.
        current.getClass();
        cumulative.k(cumulative.c(current));
    }

    public DefaultSpan(int mainAxisSpan, int crossAxisMinSpan, int crossAxisMaxSpan) {
        super(mainAxisSpan, crossAxisMinSpan, crossAxisMaxSpan);
    }
}
