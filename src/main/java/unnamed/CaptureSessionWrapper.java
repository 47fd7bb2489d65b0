/*
 * Wraps a camera2 capture session behind single and burst captures, repeating requests, output
 * reconfiguration, input surface access and configuration and reprocessing queries. Each capture
 * method takes a CaptureCallback, returns a boxed Integer and may throw CameraAccessException.
 * Extending AutoCloseable lets a wrapper be closed through try-with-resources.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public interface CaptureSessionWrapper extends CloseableSession, AutoCloseable {
    Integer capture(CaptureRequest captureRequest, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException;

    Integer captureBurst(ArrayList arrayList, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException;

    boolean configureOutputs(List list);

    Surface getInputSurface();

    CaptureSessionConfig getSessionConfig();

    boolean isConfigured();

    boolean isReprocessable();

    Integer setRepeatingBurst(ArrayList arrayList, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException;

    Integer setRepeatingRequest(CaptureRequest captureRequest, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException;
}
