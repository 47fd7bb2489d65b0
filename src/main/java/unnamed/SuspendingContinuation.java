/*
 * Suspension frame for Delays.delay: on resume it stores the result, sets the sign bit of label to
 * mark resumption, and calls delay again with itself as continuation.
 */
package unnamed;

public final class SuspendingContinuation extends Continuation2 {
   public RoutingSettings dispatcher;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return Delays.delay(0L, null, this);
   }

   public SuspendingContinuation(Continuation continuation) {
      super(continuation);
   }
}
