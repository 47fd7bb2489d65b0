/*
 * Resumption frame for SessionLoader.load: invokeSuspend stores the resumed value in result, sets
 * the high bit of label, and calls load again with this frame.
 */
package unnamed;

public final class CoroutineContinuation extends SuspendFrame {
    public SessionCache callerFrame;
    public Object result;
    public int label;
    public final SessionLoader this$0;

    public CoroutineContinuation(SessionLoader loader, SuspendFrame frame) {
        super(frame);
        this.this$0 = loader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.load(this);
    }
}
