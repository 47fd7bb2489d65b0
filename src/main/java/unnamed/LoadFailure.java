package unnamed;

import android.os.SystemClock;
import androidx.camera.core.CameraUnavailableException;
import androidx.camera.core.impl.CameraValidator;

public final class LoadFailure {

    public final long elapsedMillis;

    public final byte errorKind;

    public final Throwable throwable;

    public LoadFailure(long j, Exception th) {
        // The constructor argument must be a SystemClock.elapsedRealtime() timestamp, because the
        // stored value is the time elapsed since it.
        this.elapsedMillis = SystemClock.elapsedRealtime() - j;
        // Kind 2 is set here and for a CameraUnavailableException cause, kind 1 only for an
        // IllegalArgumentException cause, and kind 0 otherwise.
        if (th instanceof CameraValidator.CameraIdListIncorrectException) {
            this.errorKind = (byte) 2;
            this.throwable = th;
            return;
        }
        if (th instanceof WrappedException) {
            // Classify by the wrapped cause when there is one
            Throwable cause = th.getCause();
            if (cause == null) {
                cause = th;
            }
            // The stored throwable is the cause rather than the wrapper whenever a cause exists.
            this.throwable = cause;
            if (cause instanceof CameraUnavailableException) {
                this.errorKind = (byte) 2;
                return;
            } else if (cause instanceof IllegalArgumentException) {
                this.errorKind = (byte) 1;
                return;
            } else {
                this.errorKind = (byte) 0;
                return;
            }
        }
        this.errorKind = (byte) 0;
        this.throwable = th;
    }
}
