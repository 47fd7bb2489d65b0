/*
 * Contract for animating AnimationVector values: an implementation computes a play time, then
 * values and velocities at a given play time, and reports whether it is enabled.
 */
package unnamed;

import androidx.compose.animation.core.AnimationVector;

public interface TemporalInterpolator {

    /**
     * Uses the play time computeTime returns for these same vectors as computeValue's playTime,
     * with fixedInitialVelocity passed as the initial velocity.
     */
    default AnimationVector interpolate(AnimationVector initialValue, AnimationVector targetValue, AnimationVector fixedInitialVelocity) {
        return computeValue(computeTime(initialValue, targetValue, fixedInitialVelocity), initialValue, targetValue, fixedInitialVelocity);
    }

    boolean isEnabled();

    long computeTime(AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity);

    AnimationVector computeValue(long playTime, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity);

    AnimationVector computeVelocity(long playTime, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity);
}
