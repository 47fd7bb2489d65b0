/*
 * Server value identified only by its index: equals, hashCode and toString use index alone and
 * ignore any state inherited from UiHelpers.
 */
package unnamed;

public final class Server extends UiHelpers {

    public int index;

    @Override
    public final boolean equals(Object other) {
        boolean result = true;
        if (this == other) {
            return result;
        }
        if (!(other instanceof Server)) {
            return false;
        }
        Server server = (Server) other;
        int thisIndex = this.index;
        int otherIndex = server.index;
        if (thisIndex != otherIndex) {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // The index is its own hash, e.g. index 3 hashes to 3.
        return this.index;
    }

    @Override
    public final String toString() {
        // Formatter2.wrap gets the index plus the text placed before and after it.
        return Formatter2.wrap(this.index, "Server(index=", ")");
    }
}
