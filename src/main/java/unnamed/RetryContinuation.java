/*
 * Resumption object for RetryOperation.execute. invokeSuspend records the result, sets the top bit
 * of flags and re-enters execute with this continuation, passing null or zero for the other five
 * arguments.
 */
package unnamed;

public final class RetryContinuation extends Continuation2 {
   public String path;

   public ValueSelector resolver;

   public TaskHandle name;

   public int index;

   public long length;

   public Object result;

   public int flags;

   public final RetryOperation owner;

   public RetryContinuation(RetryOperation owner, Continuation2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      flags |= -2147483648;
      return owner.execute(null, 0, 0L, null, null, this);
   }
}
