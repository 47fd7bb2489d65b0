package unnamed;

public interface TemporalInterpolator {

    /**
     * Evaluates the value at the computed duration, giving the value where the interpolation ends.
     */
    default kf interpolate(kf initialValue, kf targetValue, kf fixedInitialVelocity) {
        return computeValue(computeTime(initialValue, targetValue, fixedInitialVelocity), initialValue, targetValue, fixedInitialVelocity);
    }

    boolean isEnabled();

    long computeTime(kf initialValue, kf targetValue, kf initialVelocity);

    kf computeValue(long playTime, kf initialValue, kf targetValue, kf initialVelocity);

    kf computeVelocity(long playTime, kf initialValue, kf targetValue, kf initialVelocity);
}
