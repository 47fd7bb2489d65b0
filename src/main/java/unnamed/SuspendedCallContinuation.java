/*
 * Suspension frame for SharedHelpers.findFirstOrNull: on resume it stores the result, sets the
 * sign bit of label as the resumption marker, and calls findFirstOrNull again with itself as the
 * continuation.
 */
package unnamed;

public final class SuspendedCallContinuation extends Continuation2 {
   public RoutingSettings dispatcher;
   public RoutingSource source;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return SharedHelpers.findFirstOrNull(null, null, this);
   }

   public SuspendedCallContinuation(Continuation continuation) {
      super(continuation);
   }
}
