/*
 * A continuation step that runs one StepController action picked by mode. Mode 0 clears active, 1
 * calls start, 2 calls update with the current active value, and any other mode calls stop. invoke
 * builds a fresh handler with the same controller and mode around the given continuation and runs
 * it at once, so each call gets its own continuation object. Every path returns the shared
 * ServerResponse rather than a suspension marker.
 */
package unnamed;

public final class StepHandler extends ContinuationImpl implements Action {

   public final byte mode;
   public final StepController controller;

   public StepHandler(StepController controller, Continuation completion, byte mode) {
      super(1, completion);
      this.mode = mode;
      this.controller = controller;
   }

   @Override
   public final Object invoke(Object value) {
      byte mode = this.mode;
      ServerResponse response = ServerResponse.INSTANCE;
      StepController controller = this.controller;
      // The argument must be a Continuation; it becomes the completion of the new handler.
      Continuation cont = (Continuation) value;

      switch (mode) {
         case 0:
            new StepHandler(controller, cont, (byte) 0).invokeSuspend(response);
            return response;
         case 1:
            new StepHandler(controller, cont, (byte) 1).invokeSuspend(response);
            return response;
         case 2:
            new StepHandler(controller, cont, (byte) 2).invokeSuspend(response);
            return response;
         default:
            // Any mode other than 0, 1 or 2 is normalised to 3, which invokeSuspend also treats as
            // stop.
            new StepHandler(controller, cont, (byte) 3).invokeSuspend(response);
            return response;
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      byte handlerId = mode;
      ServerResponse response = ServerResponse.INSTANCE;
      StepController controller = this.controller;

      switch (handlerId) {
         case 0: {
            CoroutineSingletons suspendMarker = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Each branch passes result to throwOnFailure before touching the controller, so the
            // controller call happens only if that returns normally.
            CommonFunctions.throwOnFailure(result);
            controller.active = false;
            return response;
         }
         case 1: {
            CoroutineSingletons suspendMarker1 = CoroutineSingletons.COROUTINE_SUSPENDED;
            CommonFunctions.throwOnFailure(result);
            controller.start();
            return response;
         }
         case 2: {
            CoroutineSingletons suspendMarker2 = CoroutineSingletons.COROUTINE_SUSPENDED;
            CommonFunctions.throwOnFailure(result);
            // update receives the controller's own active flag as read at this moment, which mode
            // 0 sets to false.
            controller.update(controller.active);
            return response;
         }
         default: {
            CoroutineSingletons suspendMarker3 = CoroutineSingletons.COROUTINE_SUSPENDED;
            CommonFunctions.throwOnFailure(result);
            controller.stop();
            return response;
         }
      }
   }
}
