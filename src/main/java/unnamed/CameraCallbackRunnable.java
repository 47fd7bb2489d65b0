/*
 * Runs one of four deferred actions chosen by the byte passed to the constructor, reading its
 * inputs from the four public Object slots. Kind 0 hands a completed capture to the holder's
 * callback, and kind 1 hands it a failed capture. Kind 2 gives each scheduler in a list the work
 * id and then runs Schedulers.schedule over the same list. Any other kind releases a surface and
 * clears the provider's matching handle, request and output. The slots must be filled with the
 * types that branch casts to before run is called, or the cast throws ClassCastException.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import androidx.work.impl.WorkDatabase;

import java.util.Iterator;
import java.util.List;

public final class CameraCallbackRunnable implements Runnable {
   public Object secondary;
   public Object tertiary;
   public Object quaternary;
   /**
    * Final, so a runnable's branch is fixed at construction, while its four data slots stay public
    * and are set afterwards.
    */
   public final byte kind;
   public Object primary;

   public CameraCallbackRunnable(byte kind) {
      this.kind = kind;
   }

   @Override
   public final void run() {
      byte kind = this.kind;
      Object primary = this.primary;
      Object secondary = this.secondary;
      Object tertiary = this.tertiary;
      Object quaternary = this.quaternary;
      switch (kind) {
         case 0:
            CaptureCallbackHolder completedHolder = (CaptureCallbackHolder) primary;
            CameraCaptureSession completedSession = (CameraCaptureSession) secondary;
            CaptureRequest completedRequest = (CaptureRequest) tertiary;
            TotalCaptureResult result = (TotalCaptureResult) quaternary;
            completedHolder.callback.onCaptureCompleted(completedSession, completedRequest, result);
            break;
         case 1:
            CaptureCallbackHolder failedHolder = (CaptureCallbackHolder) primary;
            CameraCaptureSession failedSession = (CameraCaptureSession) secondary;
            CaptureRequest failedRequest = (CaptureRequest) tertiary;
            CaptureFailure failure = (CaptureFailure) quaternary;
            failedHolder.callback.onCaptureFailed(failedSession, failedRequest, failure);
            break;
         case 2:
            List schedulers = (List) primary;
            WorkInfo workInfo = (WorkInfo) secondary;
            WorkConfig config = (WorkConfig) tertiary;
            WorkDatabase database = (WorkDatabase) quaternary;
            Iterator iterator = schedulers.iterator();

            // Each scheduler gets the work id before the combined Schedulers.schedule pass runs
            // over the same list with the config and database.
            while (iterator.hasNext()) {
               ((Scheduler) iterator.next()).schedule(workInfo.id);
            }

            Schedulers.schedule(config, database, schedulers);
            break;
         default:
            SurfaceProvider provider = (SurfaceProvider) primary;
            Surface surface = (Surface) secondary;
            SurfaceRequest request = (SurfaceRequest) tertiary;
            SurfaceOutput output = (SurfaceOutput) quaternary;
            ChannelFactory.debug("TextureViewImpl", "Safe to release surface.");
            // The provider's handle is closed and nulled before the surface is released, so the
            // provider never keeps a handle to a released surface.
            SurfaceHandle handle = provider.surfaceHandle;
            if (handle != null) {
               handle.close();
               provider.surfaceHandle = null;
            }

            surface.release();
            // Request and output are cleared only while they are still the exact instances
            // captured here; if the provider has already moved to a newer request or output, that
            // newer one is left in place.
            if (provider.currentRequest == request) {
               provider.currentRequest = null;
            }

            if (provider.currentOutput == output) {
               provider.currentOutput = null;
            }
      }

   }
}
