/*
 * Holds three mutable float components, addressed by index 0, 1 and 2 through VectorBase's indexed
 * get and set, size, factory and reset operations. Equality, hashing and the text form all use the
 * three component values.
 */
package unnamed;

public final class AnimationVector3D extends VectorBase {
    public float v1;
    public float v2;
    public float v3;

    public AnimationVector3D(float v1, float v2, float v3) {
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;
    }

    @Override
    public final float get(int index) {
        // Index 0 reads v1, 1 reads v2 and 2 reads v3; any other index, including a negative one,
        // returns 0.0f instead of throwing.
        if (index != 0) {
            if (index != 1) {
                return index != 2 ? 0.0f : this.v3;
            }
            return this.v2;
        }
        return this.v1;
    }

    @Override
    public final int getSize() {
        return 3;
    }

    @Override
    public final VectorBase newVector() {
        // Returns a fresh zero vector of the same size, not a copy of this one's values.
        return new AnimationVector3D(0.0f, 0.0f, 0.0f);
    }

    @Override
    public final void reset() {
        this.v1 = 0.0f;
        this.v2 = 0.0f;
        this.v3 = 0.0f;
    }

    @Override
    public final void set(float value, int index) {
        if (index != 0) {
            if (index != 1) {
                // An out-of-range index is ignored, so set(5f, 3) leaves all three components
                // unchanged.
                if (index != 2) {
                    return;
                }
                this.v3 = value;
                return;
            }
            this.v2 = value;
            return;
        }
        this.v1 = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof AnimationVector3D) {
            AnimationVector3D other2 = (AnimationVector3D) other;
            // Only another AnimationVector3D can be equal, and all three components must match
            // under primitive float ==.
            return other2.v1 == this.v1 && other2.v2 == this.v2 && other2.v3 == this.v3;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hash = Float.hashCode(this.v1) * 31;
        float f = this.v2;
        float v = this.v3;
        // v1's hash, already multiplied by 31, is combined with v2 through Outlined.hashFloat, and
        // v3's hash is then added to that result.
        int result = Outlined.hashFloat(f, hash, 31);
        return Float.hashCode(v) + result;
    }

    @Override
    public final String toString() {
        return "AnimationVector3D: v1 = " + this.v1 + ", v2 = " + this.v2 + ", v3 = " + this.v3;
    }
}
