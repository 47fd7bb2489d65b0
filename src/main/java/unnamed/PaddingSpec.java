/*
 * Supplies four edge paddings; start and end depend on layout direction, while top and bottom do
 * not.
 */
package unnamed;

import androidx.compose.ui.unit.LayoutDirection;

public interface PaddingSpec {
  float calculateStartPadding(LayoutDirection layoutDirection);

  float calculateEndPadding(LayoutDirection layoutDirection);

  float calculateTopPadding();

  float calculateBottomPadding();
}
