/*
 * Value holder that bundles a camera capture session wrapper with its graph request processor and
 * capture sequence processor. Equality, hashing and text are built from all three fields.
 */
package unnamed;

public final class ConfiguredCameraCaptureSession {
    public androidx.camera.camera2.pipe.compat.CameraCaptureSessionWrapper session;
    public androidx.camera.camera2.pipe.graph.GraphRequestProcessor processor;
    public androidx.camera.camera2.pipe.CaptureSequenceProcessor captureSequenceProcessor;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ConfiguredCameraCaptureSession) {
            ConfiguredCameraCaptureSession that = (ConfiguredCameraCaptureSession) other;
            // The session is compared with areEqual, which tolerates null, while both processors
            // must be the very same instances.
            if (kotlin.jvm.internal.Intrinsics.areEqual(this.session, that.session)) {
                if (processor != that.processor) {
                    return false;
                }
                return captureSequenceProcessor == that.captureSequenceProcessor;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds hashes as h * 31 + next across the three fields; unlike equals, this throws when
        // any field is null.
        int result = session.hashCode() * 31;
        result = (processor.hashCode() + result) * 31;
        return captureSequenceProcessor.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "ConfiguredCameraCaptureSession(session=" + session + ", processor=" + processor
                + ", captureSequenceProcessor=" + captureSequenceProcessor + ")";
    }
}
