/*
 * Replays a stored render call as a lambda: the first argument becomes the Composer, the second is
 * only cast to Integer, and mask is passed with its lowest bit set.
 */
package unnamed;

public final class ComposableInvoker implements Lambda2 {
   public OwnerNode owner;
   public String route;
   public Scope state;
   public short mask;

   @Override
   public final Object invoke(Object first, Object second) {
      OwnerNode owner = this.owner;
      String route = this.route;
      Scope state = this.state;
      short mask = this.mask;
      Composer composer = (Composer) first;
      ((Integer) second).getClass();
      Arrays2.render(owner, route, state, composer, Flags.changedFlags(mask | 1));
      return Unit.INSTANCE;
   }
}
