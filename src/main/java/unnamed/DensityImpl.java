/*
 * Holds a mutable density and font scale pair as a Compose Density. Equality, hashing and the
 * string form all use both floats.
 */
package unnamed;

public final class DensityImpl implements androidx.compose.ui.unit.Density {
    public float density;
    public float fontScale;

    @Override
    public final float getDensity() {
        return this.density;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DensityImpl)) return false;
        DensityImpl impl = (DensityImpl) other;

        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // what Float.hashCode does with the same values.
        if (Float.compare(this.density, impl.density) != 0) return false;
        return Float.compare(this.fontScale, impl.fontScale) == 0;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(this.density);
        result = result * 31 + Float.hashCode(this.fontScale);
        return result;
    }

    @Override
    public final float getFontScale() {
        return this.fontScale;
    }

    @Override
    public final String toString() {
        return "DensityImpl(density=" + this.density + ", fontScale=" + this.fontScale + ')';
    }
}
