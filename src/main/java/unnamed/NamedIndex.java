/*
 * IndexedBase with a name and an optional index. hasIndex is true only through the three-argument
 * constructor, and otherwise index stays 0.
 */
package unnamed;

public final class NamedIndex extends IndexedBase {
    public final String name;
    public final boolean hasIndex;
    public final int index;

    public NamedIndex(int i, String str) {
        super(i);
        this.name = str;
        this.hasIndex = false;
        this.index = 0;
    }

    public NamedIndex(int i, int indexValue, String str) {
        super(i);
        this.hasIndex = true;
        this.index = indexValue;
        this.name = str;
    }
}
