/*
 * Answers every dispatcher request with Dispatchers.DEFAULT, whatever the source field holds.
 */
package unnamed;

public final class DispatcherProvider implements ClassRefSource {
   public Identifier source;

   @Override
   public final CoroutineContextRef getDispatcher() {
      return Dispatchers.DEFAULT;
   }
}
