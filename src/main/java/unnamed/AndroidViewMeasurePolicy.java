/*
 * Fits an Android view into a layout measure pass by measuring the wrapped view with Android
 * measure specs and reporting its measured size. Intrinsic queries bound one axis and leave the
 * other unspecified. The full measure turns layout constraints into specs, pushes minimums onto
 * the first child, and returns a layout whose placement block positions the view using the
 * alignment field. The view field must be set before any call, because every method dereferences
 * it.
 */
package unnamed;

import android.view.View;

import java.util.List;

public final class AndroidViewMeasurePolicy implements MeasurePolicy {

    public AndroidView view;

    public LayoutNode alignment;

    @Override
    public final int minIntrinsicHeight(MeasureScope scope, List measurables, int width) {
        AndroidView view = this.view;
        view.measure(
                ProbeHost.measureSpec(0, width, view.getLayoutParams().width),
                View.MeasureSpec.makeMeasureSpec(0, 0));
        return view.getMeasuredHeight();
    }

    @Override
    public final int minIntrinsicWidth(MeasureScope scope, List measurables, int height) {
        AndroidView view = this.view;
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0, 0),
                ProbeHost.measureSpec(0, height, view.getLayoutParams().height));
        return view.getMeasuredWidth();
    }

    @Override
    public final LayoutResult measure(Density2 density, List measurables, long constraints) {
        AndroidView view = this.view;
        int childCount = view.getChildCount();
        DefaultStyle noAlignmentLines = DefaultStyle.EMPTY;
        if (childCount == 0) {
            // With no children there is nothing to measure, so the layout takes the smallest size
            // the constraints allow and places nothing.
            return density.layout(SizeConstraints.minWidth(constraints), SizeConstraints.minHeight(constraints), noAlignmentLines, PlacementLambdas.EMPTY_PLACEMENT);
        } else {
            if (SizeConstraints.minWidth(constraints) != 0) {
                // A zero minimum is skipped, so a minimum already on the child is left unchanged.
                view.getChildAt(0).setMinimumWidth(SizeConstraints.minWidth(constraints));
            }
            if (SizeConstraints.minHeight(constraints) != 0) {
                view.getChildAt(0).setMinimumHeight(SizeConstraints.minHeight(constraints));
            }
            int makeMeasureSpec = ProbeHost.measureSpec(
                    SizeConstraints.minWidth(constraints),
                    SizeConstraints.maxWidth(constraints),
                    view.getLayoutParams().width);
            int makeMeasureSpec2 = ProbeHost.measureSpec(
                    SizeConstraints.minHeight(constraints),
                    SizeConstraints.maxHeight(constraints),
                    view.getLayoutParams().height);
            view.measure(makeMeasureSpec, makeMeasureSpec2);
            return density.layout(view.getMeasuredWidth(), view.getMeasuredHeight(), noAlignmentLines, new ViewPlacementBlock(view, this.alignment, (byte) 1));
        }
    }

    @Override
    public final int maxIntrinsicHeight(MeasureScope scope, List measurables, int width) {
        AndroidView view = this.view;
        view.measure(
                ProbeHost.measureSpec(0, width, view.getLayoutParams().width),
                View.MeasureSpec.makeMeasureSpec(0, 0));
        return view.getMeasuredHeight();
    }

    @Override
    public final int maxIntrinsicWidth(MeasureScope scope, List measurables, int height) {
        AndroidView view = this.view;
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0, 0),
                ProbeHost.measureSpec(0, height, view.getLayoutParams().height));
        return view.getMeasuredWidth();
    }
}
