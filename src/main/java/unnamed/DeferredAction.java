/*
 * Deferred callback over a SessionController whose id picks the work. Id 0 restores owner.session
 * together with owner.pendingSession, and any other id calls finishWork on nextController when one
 * is set. Both paths return Unit.
 */
package unnamed;

public final class DeferredAction extends ByteCodeBase implements ResultSupplier {
   public final byte id;
   public final SessionController owner;

   public DeferredAction(SessionController owner, byte id) {
      super(0);
      this.id = id;
      this.owner = owner;
   }

   @Override
   public final Object compute() {
      byte id = this.id;
      Unit unit = Unit.INSTANCE;
      SessionController owner = this.owner;
      switch (id) {
      case 0:
         Session session = owner.session;
         // getClass() fails fast with a NullPointerException when session is null.
         session.getClass();
         owner.restoreSession(session, owner.pendingSession);
         return unit;
      default:
         SessionController next = owner.nextController;
         if (next != null) {
            next.finishWork();
         }

         return unit;
      }
   }
}
