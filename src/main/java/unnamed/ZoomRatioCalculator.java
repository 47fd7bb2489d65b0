/*
 * Computes height constraints for a given number of text lines. On the first call, or whenever
 * scaleFactor or baseZoomLevel is NaN, it lays out one-line and two-line sample text with
 * lastFontSize. It caches the one-line height in scaleFactor and the extra height per line in
 * baseZoomLevel, and later calls reuse both.
 */
package unnamed;

public final class ZoomRatioCalculator {
   public static ZoomRatioCalculator instance;

   public LayoutDirection densityProvider;

   public Key fontSize;

   public DensityImpl fontFamily;

   public Size2 fontResolver;

   public Key lastFontSize;

   public float baseZoomLevel;

   public float scaleFactor;

   public final long computeZoomDimension(int lines, long constraints) {
      DensityImpl density = fontFamily;
      Key style = lastFontSize;
      float firstLine = scaleFactor;
      float lineStep = baseZoomLevel;
      int height = 0;
      // Either field being NaN re-measures both.
      if (Float.isNaN(firstLine) || Float.isNaN(lineStep)) {
         firstLine = ResultUtils.layout(SampleText.oneLine, style, ConstraintsFactory.withDefaults(0, 0, 0, 0, 15), density, fontResolver, 1, 96).getHeight();
         lineStep = ResultUtils.layout(SampleText.twoLines, style, ConstraintsFactory.withDefaults(0, 0, 0, 0, 15), density, fontResolver, 2, 96).getHeight() - firstLine;
         scaleFactor = firstLine;
         baseZoomLevel = lineStep;
      }

      if (lines != 1) {
         // Height grows linearly from the first line: a first line of 20 and a step of 18 give 20
         // + 18 * 2 = 56 for 3 lines. A negative result leaves 0, and the result is capped at the
         // max height.
         int rounded = Math.round(lineStep * (lines - 1) + firstLine);
         if (rounded >= 0) {
            height = rounded;
         }

         int maxHeight = SizeConstraints.maxHeight(constraints);
         if (height > maxHeight) {
            height = maxHeight;
         }
      } else {
         // A single line takes the incoming min height instead of a measured value.
         height = SizeConstraints.minHeight(constraints);
      }

      int maxHeight = SizeConstraints.maxHeight(constraints);
      // Rebuilds constraints from the incoming min and max width, the computed height and the
      // incoming max height.
      return ConstraintsFactory.of(SizeConstraints.minWidth(constraints), SizeConstraints.maxWidth(constraints), height, maxHeight);
   }
}
