/*
 * A job completion handler that resumes errorSink with Unit whatever the cause, including a null
 * cause after normal completion.
 */
package unnamed;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.JobNode;

public final class ErrorHandlerCallback extends JobNode {
   public CancellableContinuation errorSink;

   @Override
   public final boolean getOnCancelling() {
      return false;
   }

   @Override
   public final void invoke(Throwable cause) {
      this.errorSink.resumeWith(Unit.INSTANCE);
   }
}
