/*
 * The base continuation for restricted suspend functions, which must run without any coroutine
 * context.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class RestrictedSuspendContinuation extends ContinuationImpl {

	public RestrictedSuspendContinuation(Continuation completion) {

		super(completion);
		// A null completion is accepted. Any completion whose context is not the empty context is
		// rejected.
		if (completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE) {
			throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
		}
	}

	@Override
	public final CoroutineContext getContext() {

		return EmptyCoroutineContext.INSTANCE;
	}

}
