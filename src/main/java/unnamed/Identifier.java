/*
 * Wraps a single value and compares, hashes and prints by that value, so two Identifiers are equal
 * exactly when their values are equal.
 */
package unnamed;

public final class Identifier {
    public Object value;

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (other instanceof Identifier) {
            Identifier identifier = (Identifier) other;
            return value.equals(identifier.value);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // A null value makes both hashCode and equals throw.
        return value.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "Identifier{value=" + value + "}";
    }
}
