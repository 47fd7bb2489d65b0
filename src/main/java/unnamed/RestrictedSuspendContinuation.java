package unnamed;

public abstract class RestrictedSuspendContinuation extends ContinuationImpl {

	public RestrictedSuspendContinuation(Continuation2 completion) {

		super(completion);
		// A null completion is allowed. A completion with any context other than
		// EmptyCoroutineContext fails construction.
		if (completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE) {
			Preconditions.throwIllegalArgument("Coroutines with restricted suspension must have EmptyCoroutineContext");
			throw null;
		}
	}

	@Override
	public final CoroutineContext getContext() {

		return EmptyCoroutineContext.INSTANCE;
	}

}
