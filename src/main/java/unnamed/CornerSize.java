/*
 * A corner size given as a percentage: toPx scales the value UnitUtils.extractValue gives for j by
 * size / 100, so size 50 on a value of 200 gives 100.
 */
package unnamed;

public final class CornerSize implements CornerBase {
    public float size;

    @Override // unnamed.CornerBase
    public final float toPx(long j, Density density) {
        return UnitUtils.extractValue(j) * (this.size / 100.0f);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CornerSize)) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Float.hashCode.
        return Float.compare(this.size, ((CornerSize) obj).size) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.size);
    }

    @Override
    public final String toString() {
        return "CornerSize(size = " + this.size + "%)";
    }
}
