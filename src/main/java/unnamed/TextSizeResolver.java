/*
 * Returns a long from the first of three sources whose value is not 16: the target's own value,
 * then an us2 looked up with ys2.a, then the m50 found with ad0.a.
 */
package unnamed;

public final class TextSizeResolver implements p50 {
    public Object target;

    @Override
    public long a() {
        final uj0 modifier = (uj0) target;
        long size = ((at2) modifier.n0.a).c;
        if (size != 16L) {
            return size;
        } else {
            // A missing us2 falls through to the last source, just as a value of 16 does.
            final us2 selection = (us2) u10.q(modifier, ys2.a);
            if (selection != null) {
                long size4 = selection.a;
                if (size4 != 16L) {
                    return size4;
                }
            }
            return ((m50) u10.q(modifier, ad0.a)).a;
        }
    }
}
