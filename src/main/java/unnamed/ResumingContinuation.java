/*
 * On resume, stores the value, sets the top bit of state while keeping its lower bits, and calls
 * owner.clearSubscription with itself, returning that call's result.
 */
package unnamed;

public final class ResumingContinuation extends SuspendContinuation {
   public Object result;
   public int state;
   public final VpnViewModel owner;

   public ResumingContinuation(VpnViewModel owner, SuspendContinuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object resume(Object value) {
      this.result = value;
      this.state = this.state | Integer.MIN_VALUE;
      return this.owner.clearSubscription(this);
   }
}
