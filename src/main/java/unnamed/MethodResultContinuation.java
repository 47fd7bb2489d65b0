/*
 * Resumption object for ResultProcessor.handle. invokeSuspend stores the incoming result, sets the
 * top bit of flags (Integer.MIN_VALUE) and calls handle again, passing this continuation with null
 * and 0 as the other arguments.
 */
package unnamed;

public final class MethodResultContinuation extends Continuation2 {
   public DataSource dataSource;

   public ResultProcessor source;

   public String key;

   public int index;

   public int count;

   public String[] keys;

   public int offset;

   public Object result;

   public int flags;

   public final ResultProcessor owner;

   public MethodResultContinuation(ResultProcessor owner, Continuation2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      flags |= -2147483648;
      return owner.handle(null, 0, this);
   }
}
