/*
 * Function object that, when invoked with a throwable, cancels the held CancellationSignal and
 * returns Unit, whatever its mode.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.os.CancellationSignal;

public final class CancellationHandler implements Function1 {
    /**
     * Must be assigned before invoke, which dereferences it unchecked. A non-Throwable argument
     * fails the cast with ClassCastException before anything is cancelled.
     */
    public CancellationSignal cancellationSignal;
    public final byte mode;

    public CancellationHandler(byte mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                Throwable e = (Throwable) obj;
                cancellationSignal.cancel();
                return Unit.INSTANCE;
            default:
                Throwable e2 = (Throwable) obj;
                cancellationSignal.cancel();
                return Unit.INSTANCE;
        }
    }
}
