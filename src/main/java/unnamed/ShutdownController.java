/*
 * Closes a session by sending it the CLOSE action; session must be set before close is called.
 */
package unnamed;

public final class ShutdownController {

   public ActionHandle session;
   public ActionHandle listener;

   public final void close() {
      session.perform(ActionKind.CLOSE);
   }
}
