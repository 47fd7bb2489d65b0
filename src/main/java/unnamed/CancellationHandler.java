package unnamed;

import android.os.CancellationSignal;

public final class CancellationHandler implements Callback {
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
                return Unit.a;
            default:
                Throwable e2 = (Throwable) obj;
                cancellationSignal.cancel();
                return Unit.a;
        }
    }
}
