/*
 * Handles cancelling focus and metering. reset fails any earlier pending Session, installs a new
 * one, cancels the FocusMeter and ties the new Session to the camera control's reset. Without a
 * camera control, the new Session fails at once.
 */
package unnamed;

import android.util.Rational;
import android.util.Size;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class FocusMeteringController implements UseCaseAware, ControlComponent {
   public ControllerState controller;

   public FocusMeter focusMeter;

   public CameraControlHandle cameraControl;

   public Session pendingResult;

   @Override
   public final void onUseCaseSizes(LinkedHashSet useCases) {
      Iterator iterator = useCases.iterator();

      while (iterator.hasNext()) {
         UseCaseEntry next = (UseCaseEntry) iterator.next();
         Size size;
         if (next instanceof SizedUseCase && (size = ((SizedUseCase) next).getSize()) != null) {
            new Rational(size.getWidth(), size.getHeight());
         }
      }
   }

   @Override
   public final void setCameraControl(CameraControlHandle control) {
      // May be null; reset then fails its Session instead of touching the meter.
      cameraControl = control;
   }

   @Override
   public final void reset() {
      Session result = new Session();
      CameraControlHandle control = cameraControl;
      if (control != null) {
         Session previous = pendingResult;
         // Only one cancellation is tracked at a time: an earlier one is failed with this message
         // before it is replaced.
         if (previous != null) {
            Hashing.failWith("Cancelled by another cancelFocusAndMetering()", previous);
         }

         pendingResult = result;
         FocusMeter meter = focusMeter;
         // waits until no other thread holds the meter's lock
         synchronized (meter.lock) {
         }
         meter.cancel();

         // The new Session completes as the Session returned by the control's submitted reset
         // does.
         CommonHelpers.bindTo(control.submitReset(), result);
      } else {
         Hashing.failWith("Camera is not active.", result);
      }
   }
}
