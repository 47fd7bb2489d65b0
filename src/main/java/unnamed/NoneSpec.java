/*
 * Singleton element with identity equality and a fixed hash code. Any two references to INSTANCE
 * compare equal and hash alike.
 */
package unnamed;

final class NoneSpec extends NodeElementBase {
    public static final NoneSpec INSTANCE;

    static {
        INSTANCE = new NoneSpec();
    }

    /**
     * The private constructor keeps INSTANCE the only instance.
     */
    private NoneSpec() {
    }

    @Override
    public final boolean equals(Object other) {
        return other == this;
    }

    @Override
    public final void visit(BaseNode visitor) {
        NodeVisitor super_ = (NodeVisitor) visitor;
    }

    @Override
    public final int hashCode() {
        return -1929324230;
    }
}
