/*
 * Supplies a SharedControlFlowException: a single preallocated instance whose stack trace is set
 * to wn2.V, or a fresh instance on every call when wn2.U is true.
 */
package unnamed;

public final class SharedControlFlowException extends wn2 {
    public static final SharedControlFlowException INSTANCE = new SharedControlFlowException();
    static {
        INSTANCE.setStackTrace(wn2.V);
    }
    public static SharedControlFlowException getInstance() {
        if (wn2.U) {
            return new SharedControlFlowException();
        } else {
            return INSTANCE;
        }
    }
}
