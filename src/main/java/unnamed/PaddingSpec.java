package unnamed;

/**
 * Start and end padding depend on layout direction, while top and bottom padding do not.
 */
public interface PaddingSpec {
  float calculateStartPadding(jj1 layoutDirection);

  float calculateEndPadding(jj1 layoutDirection);

  float calculateTopPadding();

  float calculateBottomPadding();
}
