/*
 * Describes a primitive serial type by a name and a kind, and has no child elements. The element
 * count is 0, and the lookups e, a, i, j and k all throw an IllegalStateException that names the
 * descriptor. Equality and hashing both use the name and the kind.
 */
package unnamed;

import java.util.List;

public final class PrimitiveDescriptor implements h63 {
    public final bk2 kind;
    public final String name;

    public PrimitiveDescriptor(String serialName, bk2 kind) {
        // A null kind fails here with a NullPointerException.
        kind.getClass();
        this.name = serialName;
        this.kind = kind;
    }

    @Override
    public final String b() {
        return this.name;
    }

    @Override
    public final c22 c() {
        return this.kind;
    }

    @Override
    public final int d() {
        return 0;
    }

    @Override
    public final String e(int index) {
        this.g();
        // g always throws, so this line is never reached.
        throw null;
    }

    @Override
    public final int a(String value) {
        // A null name fails here, before the element error is raised.
        value.getClass();
        this.g();
        throw null;
    }

    @Override
    public final List i(int index) {
        this.g();
        throw null;
    }

    @Override
    public final h63 j(int index) {
        this.g();
        throw null;
    }

    @Override
    public final boolean k(int index) {
        this.g();
        throw null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof PrimitiveDescriptor) {
            PrimitiveDescriptor sd = (PrimitiveDescriptor) other;
            if (this.name.equals(sd.name)) {
                // Two descriptors are equal when their names match and se1.k returns true for
                // their kinds.
                if (se1.k(this.kind, sd.kind)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int nameHash = this.name.hashCode();
        // The hash is the kind hash times 31 plus the name hash; for example, a kind hash of 2 and
        // a name hash of 5 give 67.
        return this.kind.hashCode() * 31 + nameHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PrimitiveDescriptor(");
        sb.append(this.name);
        sb.append(')');
        return sb.toString();
    }

    public final void g() {
        StringBuilder sb = new StringBuilder("Primitive descriptor ");
        sb.append(this.name);
        sb.append(" does not have elements");
        throw new IllegalStateException(sb.toString());
    }
}
