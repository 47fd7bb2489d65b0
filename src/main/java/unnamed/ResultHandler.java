/*
 * Handles a value with a continuation, tests whether an error is handled, and maps values.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface ResultHandler {
   Object handleResult(Continuation continuation, Object value);

   boolean canHandle(Throwable error);

   Object mapResult(Object value);
}
