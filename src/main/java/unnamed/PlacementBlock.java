/*
 * Places one placeable within the placement scope at the position that layout.l0.b's alignment
 * computes from the packed size, the stored offset and left-to-right direction, then returns
 * z04.a.
 */
package unnamed;

public final class PlacementBlock extends dj1 implements r01 {
    public final pe layout;
    public final ig2 placeable;
    public final long offset;

    public PlacementBlock(pe layout, ig2 placeable, long offset) {
        super(1);
        this.layout = layout;
        this.placeable = placeable;
        this.offset = offset;
    }

    @Override
    public Object h(Object scope) {
        final var placementScope = (hg2) scope;
        final var alignment = this.layout.l0.b;
        final var target = this.placeable;
        // Width goes into the upper 32 bits and V, masked, into the lower bits; for example, width
        // 100 and V 40 pack to (100 << 32) | 40.
        final int width = target.U;
        // Packs the placeable's width and height into one long size value
        hg2.k(placementScope, target, alignment.a(target.V & 0xffffffffL | (long) width << 32, this.offset, jj1.Ltr));
        return z04.a;
    }
}
