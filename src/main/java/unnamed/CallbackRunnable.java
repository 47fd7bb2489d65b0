/*
 * Dispatches the stored code and argument to one of two receivers when run: type 0 treats target
 * as a DeferredCallback and forwards to its callback, and any other type treats target as a
 * DrawResultHolder.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final byte type;
    public Object target;
    public byte code;
    public Object arg;

    public CallbackRunnable(byte type) {
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                DeferredCallback deferred = (DeferredCallback) target;
                byte b = code;
                Object o = arg;
                deferred.callback.handle(b, o);
                return;
            }
            default: {
                DrawResultHolder drawResultHolder = (DrawResultHolder) target;
                drawResultHolder.handle(code, arg);
            }
        }
    }
}
