/*
 * Mutable pair of a name and a url string, both null until assigned.
 */
package unnamed;

public final class NamedUrlPair {
    public String name;
    public String url;

    public NamedUrlPair() {
    }
}
