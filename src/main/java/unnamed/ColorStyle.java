/*
 * Wraps one long value as an xs3. a() returns the value unchanged, c() derives a float from it
 * through m50.d, and b() always returns null. Two instances are equal when f04.a accepts their
 * values, and the hash comes from the raw long.
 */
package unnamed;

public final class ColorStyle implements xs3 {

    public long value;

    @Override
    public final long a() {
        return this.value;
    }

    @Override
    public final iq b() {
        return null;
    }

    @Override
    public final float c() {
        return m50.d(this.value);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ColorStyle) {
            ColorStyle other = (ColorStyle) obj;
            return f04.a(this.value, other.value);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return "ColorStyle(value=" + m50.i(this.value) + ")";
    }
}
