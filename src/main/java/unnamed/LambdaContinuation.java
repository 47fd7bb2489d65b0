package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

/*
* Continuation state for a suspended call into a SuspendLambda.
*/
public final class LambdaContinuation extends ContinuationImpl {
  public final Function2 function;
  public java.lang.Object input;
  public int stateBits;
  public Function2 pendingFunction;

  public LambdaContinuation(Function2 function, Continuation completion) {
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
