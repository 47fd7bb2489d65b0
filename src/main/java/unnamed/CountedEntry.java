/*
 * Pairs a yy entry with an int count; both fields are mutable.
 */
package unnamed;

public final class CountedEntry {
    public yy entry;
    public int count;
}
