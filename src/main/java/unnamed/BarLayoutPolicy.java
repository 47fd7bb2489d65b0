/*
 * Lays out a bar chart from three groups of children: the first sets the bar slots and height, the
 * second is measured against the incoming constraints, and the third fills the slot width up to
 * the bar height. The slot width is the available width split evenly between the first group's
 * items. The chart height is the tallest height those items report for that width. Before
 * measuring, a BarSpec for each slot is written into the shared ChartState. The three measured
 * lists, the scale and the height go into the ChartData passed to the final layout call.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;

public final class BarLayoutPolicy implements MeasurePolicy {

	public ChartState chartState;

	@Override
	public final LayoutResult measure(Density2 density, List measurables, long constraints) {

		// The measurables must be an ArrayList of at least three lists, read by position.
		ArrayList groups = (ArrayList) measurables;
		List first = (List) groups.get(0);
		List second = (List) groups.get(1);
		List third = (List) groups.get(2);

		int maxWidth = SizeConstraints.maxWidth(constraints);

		int itemCount = first.size();

		// Compute dynamic bar width
		ChartScale scale = new ChartScale();
		if (itemCount > 0) {
			// Integer division drops the remainder: maxWidth 1000 and 7 items give a slot of 142
			// with 6 pixels unused. With no items, the scale keeps ChartScale's initial value.
			scale.value = maxWidth / itemCount;
		}

		// Compute dynamic height
		int computedHeight = 0;
		// If the first group is empty, the height stays 0.
		for (int i = 0; i < first.size(); i++) {
			ChartItem chartItem = (ChartItem) first.get(i);
			computedHeight = Math.max(chartItem.heightFor(scale.value), computedHeight);
		}

		// Update chart state
		ChartState chartState = this.chartState;
		ArrayList barSpecs = new ArrayList<>(itemCount);
		for (int i = 0; i < itemCount; i++) {
			// The bar height is the item's width at the chart height, capped at the slot width and
			// converted through density.toPx, minus twice ChartDefaults.spacing; anything under 24
			// is raised to 24.
			Dp barHeight = Dp.of(density.toPx(Math.min(((ChartItem) first.get(i)).widthFor(computedHeight), scale.value)) - ChartDefaults.spacing * 2.0F);
			Dp scaleFactor = Dp.of(24.0F);
			if (barHeight.compareTo(scaleFactor) < 0) {
				barHeight = scaleFactor;
			}
			float height = barHeight.value;
			// Bars sit side by side, so slot i starts at i times the slot width in pixels.
			float offset = density.toPx(scale.value) * i;
			float width = density.toPx(scale.value);
			BarSpec spec = new BarSpec();
			spec.offset = offset;
			spec.width = width;
			spec.height = height;
			VarHandle.storeStoreFence();
			barSpecs.add(spec);
		}
		// Bar specs are published to the chart state before any child is measured.
		chartState.barSpecs.setValue(barSpecs);

		// Measure main bars
		ArrayList firstMeasured = new ArrayList<>(first.size());
		for (int i = 0; i < first.size(); i++) {
			ChartItem chartItem = (ChartItem) first.get(i);
			firstMeasured.add(chartItem.measure(SizeConstraints.of(scale.value, scale.value, computedHeight, computedHeight)));
		}

		// Measure the other slots
		ArrayList secondMeasured = new ArrayList<>(second.size());
		for (int i = 0; i < second.size(); i++) {
			secondMeasured.add(((ChartItem) second.get(i)).measure(SizeConstraints.copy(constraints, 0, 0, 0, 0, 11)));
		}
		ArrayList thirdMeasured = new ArrayList<>(third.size());
		for (int i = 0; i < third.size(); i++) {
			ChartItem chartItem = (ChartItem) third.get(i);
			// Third-group children get the exact slot width and any height from 0 up to the chart
			// height.
			thirdMeasured.add(chartItem.measure(SizeConstraints.of(scale.value, scale.value, 0, computedHeight)));
		}

		// Create ChartData object
		ChartData data = new ChartData((byte) 1);
		data.firstMeasured = firstMeasured;
		data.secondMeasured = secondMeasured;
		data.thirdMeasured = thirdMeasured;
		data.scale = scale;
		data.height = computedHeight;
		VarHandle.storeStoreFence();

		return density.layout(
			maxWidth,
			computedHeight,
			DefaultStyle.DEFAULT,
			data
		);
	}

}
