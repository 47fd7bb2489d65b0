/*
 * Immutable path command holding a relative move offset (dx, dy), with value-based equality and a
 * hash built from both components.
 */
package unnamed;

public final class RelativeMoveTo extends PathCommand {
    public final float dx;
    public final float dy;

    public RelativeMoveTo(float dx, float dy) {
        super(3);
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof RelativeMoveTo)) {
                return false;
            }
            RelativeMoveTo h = (RelativeMoveTo) obj;
            // Float.compare treats NaN as equal to itself and keeps 0.0f apart from -0.0f, the
            // same way Float.hashCode does below.
            if (Float.compare(this.dx, h.dx) != 0) {
                return false;
            }
            if (Float.compare(this.dy, h.dy) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = Float.hashCode(this.dx);
        // Combines the two hashes as hash(dx) * 31 + hash(dy).
        return Float.hashCode(this.dy) + (hashCode * 31);
    }

    @Override
    public final String toString() {
        return "RelativeMoveTo(dx=" + this.dx + ", dy=" + this.dy + ')';
    }
}
