/*
 * Continuation that records the resumed value and calls back into its owning coroutine's doResume,
 * passing 0L, null and itself.
 */
package unnamed;

public final class ResumableCallback extends Continuation2 {

  public Result resultHolder;

  public Object result;

  public int label;

  public final Coroutine owner;

  public ResumableCallback(Coroutine coroutine, ContinuationScope2 continuationScope2) {
    super(continuationScope2);
    this.owner = coroutine;
  }

  @Override // unnamed.Continuation2
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Sets the top bit of label and keeps its lower bits.
    this.label |= Integer.MIN_VALUE;
    return this.owner.doResume(0L, null, this);
  }
}
