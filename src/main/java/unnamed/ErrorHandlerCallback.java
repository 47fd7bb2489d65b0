package unnamed;

public final class ErrorHandlerCallback extends CompletionHandlerBase {
   public CancellableContinuation errorSink;

   @Override
   public final boolean shouldRetry() {
      return false;
   }

   /**
    * Any error resumes the sink normally with Unit; the cause is dropped.
    */
   @Override
   public final void handleError(Throwable cause) {
      this.errorSink.resume(Unit.INSTANCE);
   }
}
