/*
 * Steps through the object's entries in the key order captured at construction. l hands out
 * positions 0 up to twice the key count minus one, R maps a position to its key, and F reads at
 * the current position to return either the key or its value. index starts at -1, so l must be
 * called before the first read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a JSON object as alternating keys and values: even positions yield the key itself,
 * odd positions the value stored under that key.
 */
public final class ListItemCursor extends rh1 {
    public ih1 root;
    public List items;
    public int count;
    public int index;

    public ListItemCursor(final fg1 base, final ih1 root, final String field, final int size) {
        super(base, root, field, size);
        this.root = root;
        this.items = new ArrayList(root.keySet());
        // Two positions per key, e.g. 3 keys give count 6 and positions 0 to 5.
        this.count = items.size() * 2;
        this.index = -1;
    }

    @Override
    public final rg1 F(final String field) {
        // F uses the current position, not the field's: even positions pass field to sg1.b, odd
        // positions fetch it from root via dv1.V.
        return index % 2 == 0 ? sg1.b(field) : (rg1) dv1.V(root, field);
    }

    @Override
    public final String R(final h63 anyDescriptor, final int index) {
        // Integer division pairs positions, so 4 and 5 both map to the third key.
        return (String) items.get(index / 2);
    }

    @Override
    public final rg1 T() {
        return root;
    }

    @Override
    public final ih1 Y_2() {
        return root;
    }

    @Override
    public final void b(final h63 descriptor) {
    }

    @Override
    public final int l(final h63 anyDescriptor) {
        int index = this.index;
        int lastIndex = count - 1;
        // Once index reaches count - 1, every later call returns -1; with no keys count is 0 and
        // the first call already returns -1.
        if (index < lastIndex) {
            index = this.index + 1;
            this.index = index;
            return index;
        } else {
            return -1;
        }
    }
}
