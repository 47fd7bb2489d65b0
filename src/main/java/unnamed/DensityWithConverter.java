/*
 * Density implementation whose Sp conversions go through a FontConverter, with value-based
 * equality over density, fontScale and converter.
 */
package unnamed;

public final class DensityWithConverter implements Density {
    public float density;
    public float fontScale;
    public FontConverter converter;

    @Override
    public final float toPx(long l) {
        // 4294967296L is the Sp unit type
        if (TextUnitType.equalsType(TextUnit.getType(l), 4294967296L)) {
            return this.converter.convertToDp(TextUnit.getValue(l));
        }
        Preconditions.throwIllegalState("Only Sp can convert to Px");
        return 0.0F;
    }

    @Override
    public final float getDensity() {
        return this.density;
    }

    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof DensityWithConverter) {
                DensityWithConverter densityWithConverter = (DensityWithConverter) object;
                // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0,
                // unlike ==.
                if (Float.compare(this.density, densityWithConverter.density) == 0
                        && Float.compare(this.fontScale, densityWithConverter.fontScale) == 0
                        && this.converter.equals(densityWithConverter.converter)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Chains the density, fontScale and converter hashes with a 31 multiplier, covering the
        // same fields that equals compares.
        int densityHash = Float.hashCode(this.density) * 31;
        int scaleHash = HashUtils.hashFloat(this.fontScale, densityHash, 31);
        return this.converter.hashCode() + scaleHash;
    }

    @Override
    public final float getFontScale() {
        return this.fontScale;
    }

    @Override
    public final String toString() {
        return "DensityWithConverter(density=" + this.density + ", fontScale=" + this.fontScale + ", converter=" + this.converter + ")";
    }

    @Override
    public final long toSp(float f) {
        // Converts the float through converter.convertToSp and packs the result with the Sp type
        // tag.
        return TextUnitPacking.pack(this.converter.convertToSp(f), 4294967296L);
    }
}
