/*
 * Measures a child as a square thumb whose size and horizontal offset depend on isExpanded, isRtl
 * and whether the child reports nonzero intrinsic sizes. Each measure pass computes a target size
 * and offset, starts an animation toward any target the height or width animatable is not already
 * aiming at, and places the child through a PlacementBlock that carries the offset. The animated
 * fields are seeded on the first pass in which both are NaN. onAttach starts a coroutine in the
 * node's own scope.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class ContentSizeNode extends BaseNode implements MeasuringNode {
    public LayoutStateHolder layoutState;
    public boolean isRtl;
    public MotionSpec animationSpec;
    public boolean isExpanded;
    public Animate widthAnimatable;
    public Animate heightAnimatable;
    public float animatedWidth;
    public float animatedHeight;

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final void onAttach() {
        // Launches SuspendBlock variant 25 in the node's coroutine scope as soon as the node
        // attaches.
        SuspendBlock lambda = new SuspendBlock(this, null, (byte) 25);
        ComposeUtils3.asyncDeferredWithDefaults(this.coroutineScope(), null, null, lambda, 3);
    }

    @Override
    public final LayoutResult measure(Density2 scope, ChartItem measurable, long constraints) {
        // True only when the child has a nonzero intrinsic width at the max height and a nonzero
        // intrinsic height at the max width.
        boolean hasMaxConstraints = (measurable.intrinsicWidth(SizeConstraints.maxHeight(constraints)) != 0) && (measurable.intrinsicHeight(SizeConstraints.maxWidth(constraints)) != 0);
        // Expanded always uses expandedSize. Otherwise the small size is chosen only when the
        // intrinsic sizes are missing and the layout is left-to-right, and the large size is used
        // in every other case.
        float contentSize = scope.toPx(this.isExpanded ? SizeTokens.expandedSize : !hasMaxConstraints && !this.isRtl ? ThumbDimensions.smallSize : ThumbDimensions.largeSize);

        Animate heightAnimatable = this.heightAnimatable;
        // The animatable's current value takes precedence over the target, so during a transition
        // the child is measured at its in-flight size.
        float animatedHeight = heightAnimatable != null ? ((Number) heightAnimatable.currentValue()).floatValue() : contentSize;
        int intHeight = (int) animatedHeight;
        boolean heightValid = (intHeight >= 0);
        boolean widthValid = (intHeight >= 0);
        boolean valid = widthValid & heightValid;
        if (!valid) {
            LayoutPreconditions.fail("width and height must be >= 0");
        }

        // Forces the child to an exact square by giving the same value to the min and max of both
        // axes.
        LayoutBounds placeable = measurable.measure(ConstraintsFactory.create(intHeight, intHeight, intHeight, intHeight));
        // The default offset centers the content on the track height. For example, a 40dp track
        // with 24dp content gives (40 - 24) / 2 = 8dp.
        float contentOffset = scope.toPx((ThumbDimensions.trackHeight - scope.toDp(contentSize)) / 2.0f);
        // This offset puts a large thumb at the far end of the track, leaving trackPadding before
        // that end.
        float highlightOffset = scope.toPx(ThumbDimensions.trackWidth - ThumbDimensions.largeSize - ThumbDimensions.trackPadding);
        boolean isExpanded = this.isExpanded;
        // Expanded RTL moves back from the far end by expandedInset. Expanded LTR sits
        // expandedInset from the start. Collapsed RTL uses the far end, and collapsed LTR keeps
        // the centered default.
        if (isExpanded && this.isRtl) {
            contentOffset = highlightOffset - scope.toPx(SizeTokens.expandedInset);
        } else if (isExpanded && !this.isRtl) {
            contentOffset = scope.toPx(SizeTokens.expandedInset);
        } else if (this.isRtl) {
            contentOffset = highlightOffset;
        }

        Animate sizeTarget = this.heightAnimatable;
        Float measuredHeight = sizeTarget != null ? (Float) sizeTarget.target.getValue() : null;
        // A new animation starts only when there is no target yet or the target differs, so
        // repeated measures at the same size do not restart it.
        if (measuredHeight == null || measuredHeight.floatValue() != contentSize) {
            ComposeUtils3.asyncDeferredWithDefaults(this.coroutineScope(), null, null, new AnimateToBlock(this, contentSize, null, (byte) 0), 3);
        }

        Animate offsetTarget = this.widthAnimatable;
        Float measuredWidth = offsetTarget != null ? (Float) offsetTarget.target.getValue() : null;
        if (measuredWidth == null || measuredWidth.floatValue() != contentOffset) {
            // The offset follows the same rule, using AnimateToBlock variant 1 and checking
            // against widthAnimatable.
            ComposeUtils3.asyncDeferredWithDefaults(this.coroutineScope(), null, null, new AnimateToBlock(this, contentOffset, null, (byte) 1), 3);
        }

        // First measurement seeds the animated values
        if (Float.isNaN(this.animatedHeight) && Float.isNaN(this.animatedWidth)) {
            this.animatedHeight = contentSize;
            this.animatedWidth = contentOffset;
        }

        PlacementBlock renderer = new PlacementBlock((byte) 3);
        renderer.placeable = placeable;
        renderer.node = this;
        renderer.offset = contentOffset;
        VarHandle.storeStoreFence();

        // Reports a square layout of intHeight. The child is placed at the offset later, by
        // renderer.
        return scope.layout(intHeight, intHeight, DefaultStyle.INSTANCE, renderer);
    }
}
