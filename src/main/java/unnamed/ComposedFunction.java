/*
 * Joins two Scope values into one: fold passes the input through first and feeds that result to
 * second, and all holds only when both parts hold, stopping after first if it fails.
 */
package unnamed;

public final class ComposedFunction implements Scope {
    public Scope first;
    public Scope second;

    @Override
    public final Object fold(SuspendFunction function, Object input) {
        return second.fold(function, first.fold(function, input));
    }

    @Override
    public final boolean all(Callback callback) {
        return first.all(callback) && second.all(callback);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ComposedFunction)) {
            return false;
        }
        var composed = (ComposedFunction) other;
        return first.equals(composed.first) && SharedHelpers.safeEquals(second, composed.second);
    }

    @Override
    public final int hashCode() {
        // Swapping first and second changes the hash, which matches equals comparing the two parts
        // position by position.
        return second.hashCode() * 31 + first.hashCode();
    }

    @Override
    public final String toString() {
        return HashUtils.appendAndClose(new StringBuilder("["), (String) fold(FoldLambdas.JOIN, ""), ']');
    }
}
