/*
 * Immutable pair of download and upload rates, with value-based equality, hashing and a text form.
 */
package unnamed;

public final class TrafficRateSample {
    public final double downBytesPerSecond;
    public final double upBytesPerSecond;

    public TrafficRateSample(double down, double up) { this.downBytesPerSecond = down; this.upBytesPerSecond = up; }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrafficRateSample)) {
            return false;
        }
        TrafficRateSample that = (TrafficRateSample) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which keeps equals consistent with Double.hashCode.
        if (Double.compare(downBytesPerSecond, that.downBytesPerSecond) != 0) {
            return false;
        }
        return (Double.compare(upBytesPerSecond, that.upBytesPerSecond) == 0);
    }

    @Override
    public final int hashCode() {
        int down = Double.hashCode(downBytesPerSecond);
        int up = Double.hashCode(upBytesPerSecond);
        // Equals 31 * down + up, so swapping the two rates usually changes the hash.
        return up + (down * 31);
    }

    @Override
    public final String toString() {
        return "TrafficRateSample(downBytesPerSecond=" + downBytesPerSecond + ", upBytesPerSecond=" + upBytesPerSecond + ')';
    }
}
