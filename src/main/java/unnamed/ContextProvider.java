/*
 * A ContextOwner whose key is always the shared DefaultContext instance, whatever scope holds.
 */
package unnamed;

public final class ContextProvider implements ContextOwner {
   public ScopeHolder scope;

   @Override
   public final ContextKey getContextKey() {
      return DefaultContext.INSTANCE;
   }
}
