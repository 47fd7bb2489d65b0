/*
 * On resume, stores the value, sets the top bit of state while keeping its lower bits, and calls
 * owner.clearSubscription with itself, returning that call's result.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumingContinuation extends ContinuationImpl {
   public Object result;
   public int state;
   public final VpnViewModel owner;

   public ResumingContinuation(VpnViewModel owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      this.state = this.state | Integer.MIN_VALUE;
      return this.owner.clearSubscription(this);
   }
}
