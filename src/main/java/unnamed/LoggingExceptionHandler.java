/*
 * Coroutine exception handler registered under CoroutineExceptionHandler.Key whose handleException
 * does nothing, so any exception delivered to it is dropped without a trace.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class LoggingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
   private volatile Object _preHandler;

   public LoggingExceptionHandler() {
      super(CoroutineExceptionHandler.Key);
      this._preHandler = this;
   }

   @Override
   public final void handleException(CoroutineContext context, Throwable exception) {
   }
}
