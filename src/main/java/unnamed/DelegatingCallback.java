/*
 * Callback that, when invoked with a Composer, calls ChildRunner.runChild again with its stored
 * session, scope, four stage functions, option and mask, then returns Unit.
 */
package unnamed;

public final class DelegatingCallback implements SuspendFunction {

  public Session context;

  public Scope scope;

  public SuspendFunction stageA;

  public SuspendFunction stageB;

  public SuspendFunction stageC;

  public SuspendFunction stageD;

  public Option option;

  public int flags;

  public short mask;

  @Override // unnamed.SuspendFunction
  public final Object invoke(Object obj, Object obj2) {
    Composer composer = (Composer) obj;
    // The second argument is ignored; flags gets its lowest bit set before it goes through
    // ChangedFlags.update.
    ChildRunner.runChild(this.context, this.scope, this.stageA, this.stageB, this.stageC, this.stageD, this.option, composer, ChangedFlags.update(this.flags | 1), this.mask);
    return Unit.INSTANCE;
  }
}
