package unnamed;

/*
* Continuation state for a suspended call into a SuspendLambda.
*/
public final class LambdaContinuation extends ContinuationImpl {
  public final unnamed.SuspendLambda function;
  public java.lang.Object input;
  public int stateBits;
  public unnamed.SuspendLambda pendingFunction;

  public LambdaContinuation(unnamed.SuspendLambda function, Continuation completion) {
    super(completion);
    this.function = function;
  }

  @Override
  public final Object invokeSuspend(Object value) {
    // Stored before invoke so the resumed function can read the value from this continuation.
    this.input = value;
    // mark this call as a resumption
    this.stateBits |= Integer.MIN_VALUE;
    // Passes this as the continuation, letting the function pick up the flagged stateBits and
    // stored input.
    return this.function.invoke(null, this);
  }
}
