/*
 * Four int measurements for a selection: start and end offsets that take only a Density, and start
 * and end bounds that also take a LayoutDirection.
 */
package unnamed;

public interface SelectionMeasurer {

    int getStartOffset(androidx.compose.ui.unit.Density context);

    int getEndOffset(androidx.compose.ui.unit.Density context);

    int getStartBounds(androidx.compose.ui.unit.Density context, androidx.compose.ui.unit.LayoutDirection direction);

    int getEndBounds(androidx.compose.ui.unit.Density context, androidx.compose.ui.unit.LayoutDirection direction);
}
