/*
 * Declares a coroutine-context element that supplies a float and registers under
 * MotionDurationScale's key.
 */
package unnamed;

import androidx.compose.ui.MotionDurationScale;
import kotlin.coroutines.CoroutineContext;

public interface FloatKeyed extends CoroutineContext.Element {
  @Override
  default CoroutineContext.Key getKey() {
    return MotionDurationScale.Key;
  }

  public float value();
}
