/*
 * Value type holding text, a level and an optional ordinal, with equality and hashing over all
 * three.
 */
package unnamed;

import java.util.ArrayList;

public final class Item {
    public ArrayList text;
    public int level;
    public String ordinal;

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Item) {
                Item item = (Item) obj;
                // ordinal may be null on either side, but text must be non-null on this object or
                // equals throws.
                if (java.util.Objects.equals(this.ordinal, item.ordinal) && this.level == item.level && this.text.equals(item.text)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.ordinal;
        // The ordinal's hash, or 0 when it is null, times 31 is combined with level through
        // Formatter2.hashInt, and text's hash is added. Equal items therefore hash alike.
        return this.text.hashCode() + Formatter2.hashInt(this.level, (str == null ? 0 : str.hashCode()) * 31, 31);
    }

    @Override
    public final String toString() {
        return "Item(ordinal=" + this.ordinal + ", level=" + this.level + ", text=" + this.text + ")";
    }
}
