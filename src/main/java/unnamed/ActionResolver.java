/*
 * Pairs a test on an ActionTarget with producing an ActionResult.
 */
package unnamed;

public interface ActionResolver {
   boolean matches(ActionTarget target);

   ActionResult resolve(ActionContext context);
}
