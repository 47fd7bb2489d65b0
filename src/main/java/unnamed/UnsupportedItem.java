/*
 * Wraps a single name and bases equality, hashing and its printed form on that name.
 */
package unnamed;

public final class UnsupportedItem extends SupportedRuleTypes {
    public String name;

    @Override
    public final boolean equals(Object other) {
        // Equal only to the same object or to another UnsupportedItem with an equal name.
        if (this != other) {
            if (other instanceof UnsupportedItem) {
                UnsupportedItem other1 = (UnsupportedItem) other;
                // A null name here, or in hashCode, throws NullPointerException, so name must be
                // set first.
                if (name.equals(other1.name)) return true;
            }
        } else return true;
        return false;
    }

    @Override
    public final int hashCode() {
        return name.hashCode();
    }

    @Override
    public final String toString() {
        return "Unsupported(name=" + name + ")";
    }
}
