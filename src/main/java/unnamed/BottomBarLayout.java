package unnamed;

/**
 * Places the bar's children: start and center items at the origin, the end item
 * centered between the paddings, and the bottom and optional floating items
 * aligned to the bottom edge.
 */
public final class BottomBarLayout implements Callback {
    public LayoutBounds startItem;
    public LayoutBounds centerItem;
    public LayoutBounds endItem;
    public int availableWidth;
    public SelectionMeasurer paddings;
    public ItemsProvider scope;
    public int height;
    public int contentBottom;
    public LayoutBounds bottomItem;
    public IntBounds fab;
    public LayoutBounds fabItem;
    public Integer fabOffset;

    @Override
    public final Object invoke(Object p1) {
        DrawScope placement = (DrawScope) p1;
        DrawScope.drawAt(placement, startItem, 0, 0);
        placement.drawSpan(centerItem, 0, 0, 0.0f);
        SelectionMeasurer bias2Horizontal = paddings;
        DirectionalScope layoutDirection = scope;
        // Space left after the end item, adjusted by start minus end padding, e.g. 400 - 100 + (16
        // - 16) = 300, so x = 150.
        int contentWidth = (availableWidth - endItem.width) + (bias2Horizontal.getStartBounds(layoutDirection, layoutDirection.getLayoutDirection()) - bias2Horizontal.getEndBounds(layoutDirection, layoutDirection.getLayoutDirection()));
        placement.drawSpan(endItem, contentWidth / 2, height - contentBottom, 0.0f);
        // The bottom item sits flush with the bottom edge.
        placement.drawSpan(bottomItem, 0, height - bottomItem.height, 0.0f);
        if (fab != null) {
            int fabX = fab.left;
            // fabOffset must be non-null whenever fab is set; it is unboxed here.
            placement.drawSpan(fabItem, fabX, height - fabOffset.intValue(), 0.0f);
        }
        return UnitValue.INSTANCE;
    }
}
