/*
 * Placement callback that turns an absolute offset into one relative to the bounds, resolves it
 * through the owner's position calculator for the current layout direction, and draws with the
 * result.
 */
package unnamed;

public final class OffsetPlacementBlock implements Callback {
    public PlacementOwner owner;

    public int offsetX;

    public LayoutBounds bounds;

    public int offsetY;

    public Density2 density;

    @Override
    public final Object invoke(Object val0Object) {
        PlacementOwner owner;
        int offsetX;
        LayoutBounds bounds;
        int offsetY;
        MeasureScope scopeX;
        owner = this.owner;
        offsetX = this.offsetX;
        bounds = this.bounds;
        offsetY = this.offsetY;
        scopeX = this.density;
        // x relative to the bounds in the high 32 bits, y in the low 32 bits
        long offsetPacked = (long) (offsetX - bounds.x) << 32 | (offsetY - bounds.y) & 0xffffffffL;
        // The argument must be a DrawHelper and the calculator must return a LongBox, or the casts
        // throw; for example offsetX 10 with bounds.x 4 puts 6 in the high bits.
        DrawHelper.drawPacked((DrawHelper) val0Object, bounds,
                ((LongBox) owner.positionCalculator.calculate(OffsetPacker.pack(offsetPacked), scopeX.getLayoutDirection())).value);
        return Unit.INSTANCE;
    }
}
