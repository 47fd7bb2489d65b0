/*
 * Holds an alignment and a match-parent flag and copies both into a pe1 node: g builds a new node,
 * and h overwrites an existing node with the same two values.
 */
package unnamed;

final class AlignmentModifier extends zx1 {
    public le1 alignment;
    public boolean matchParent;

    public AlignmentModifier() {}

    public int hashCode() {
        int result = alignment.hashCode();
        return 31 * result + Boolean.hashCode(matchParent);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        AlignmentModifier that;
        if (other instanceof AlignmentModifier) {
            that = (AlignmentModifier) other;
        }
        else {
            that = null;
        }
        if (that == null) return false;

        // Alignment is compared by reference, so two equal but distinct alignment objects make the
        // modifiers unequal.
        if (!(alignment == that.alignment)) return false;
        return matchParent == that.matchParent;
    }

    @Override
    public tx1 g() {
        var node = new pe1((byte) 0);
        node.j0 = alignment;
        node.k0 = matchParent;
        return node;
    }

    @Override
    public void h(tx1 other) {
        final var node = (pe1) other;
        node.j0 = alignment;
        node.k0 = matchParent;
    }
}
