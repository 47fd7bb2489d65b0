/*
 * Singleton camera status for an unknown state, printed under a fixed name.
 */
package unnamed;

public final class UnknownCameraStatus extends CameraStatus {
    public static final UnknownCameraStatus instance = new UnknownCameraStatus();

    public final String toString() {
        return "UnknownCameraStatus";
    }
}
