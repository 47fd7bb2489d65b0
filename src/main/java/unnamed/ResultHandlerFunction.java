/*
 * Delivers a value that was not delivered to the continuation of the ContinuationHolder through
 * Coroutines.callUndeliveredElement. The first argument is typed as a Throwable but not used, and
 * the third is the coroutine context. With switchId 0, the second argument is passed on unchanged.
 * With any other switchId, it is a ResultBox whose inner value is boxed again with ResultBox.box
 * before delivery.
 */
package unnamed;

public final class ResultHandlerFunction extends CallableReference implements Function3 {

	public final byte switchId;

	public ResultHandlerFunction(
		int i, Object holder, Class holderClass,
		String functor, String returnType, int resolveResultBox, byte switchId

	) {

		super(i, holder, holderClass, functor, returnType, resolveResultBox);

		this.switchId = switchId;
	}

	@Override
	public final Object invoke(Object p1, Object p2, Object p3) {

		if ((byte) this.switchId == 0) {
			Throwable result = (Throwable) p1;
			CoroutineContext context = (CoroutineContext) p3;
			Continuation continuation = ((ContinuationHolder) this.holder).continuation;
			// getClass acts as a null check, so a holder without a continuation fails here.
			continuation.getClass();

			Coroutines.callUndeliveredElement(continuation, p2, context);
			return Unit.INSTANCE;
		}

		Throwable result = (Throwable) p1;
		Object value = ((ResultBox) p2).value;
		CoroutineContext context = (CoroutineContext) p3;
		Continuation continuation = ((ContinuationHolder) this.holder).continuation;
		continuation.getClass();

		Object returnedValue = ResultBox.box(value);
		// The boxed value must not be null.
		returnedValue.getClass();

		Coroutines.callUndeliveredElement(continuation, returnedValue, context);
		return Unit.INSTANCE;
	}

}
