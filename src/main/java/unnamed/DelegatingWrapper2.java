/*
 * Wraps a cz2 source; getClass makes a null argument throw.
 */
package unnamed;

public final class DelegatingWrapper2 extends j54 {
    public final cz2 source;

    public DelegatingWrapper2(cz2 cz2Var) {
        super();
        cz2Var.getClass();
        this.source = cz2Var;
    }
}
