/*
 * Carries no per-instance state. Equality depends only on the type and the shared qn2.e0 value,
 * hashCode is a constant, and toString prints qn2.e0.
 */
package unnamed;

public final class VerticalCrossAxisAlignment extends u82 {
    public boolean equals(Object other) {
        if (this == other) return true;

        if (!(other instanceof VerticalCrossAxisAlignment)) return false;

        fo vertical = qn2.e0;
        if (!(vertical.equals(vertical))) return false;
        return true;
    }

    public int hashCode() {
        // All instances share this one hash value.
        return Float.hashCode(-1.0F);
    }

    public String toString() {
        return "VerticalCrossAxisAlignment(vertical=" + qn2.e0 + ")";
    }
}
