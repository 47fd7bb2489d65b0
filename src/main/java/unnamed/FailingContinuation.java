package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/*
* Collector whose every emission rethrows the stored failure.
*/
public final class FailingContinuation implements FlowCollector {
  public java.lang.Throwable failure;

  @Override
  public final Object emit(Object value, Continuation continuation) {
    // Value and continuation are ignored. A null failure makes the throw raise
    // NullPointerException.
    throw FailingContinuation.<RuntimeException>sneakyThrow(this.failure);
  }

  // Throws a checked Throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends java.lang.Throwable> T sneakyThrow(java.lang.Throwable failure) throws T {
    // The cast is unchecked, so checked failures propagate unchanged, without wrapping.
    throw (T) failure;
  }
}
