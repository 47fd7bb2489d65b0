/*
 * Two horizontal alignment lines: primary merges competing positions with MinFunction.MIN,
 * secondary with Math.max.
 */
package unnamed;

import androidx.compose.ui.layout.HorizontalAlignmentLine;

public abstract class PresetSpecs {
   public static final HorizontalAlignmentLine primary = new HorizontalAlignmentLine(MinFunction.MIN);
   public static final HorizontalAlignmentLine secondary = new HorizontalAlignmentLine(Math::max);
}
