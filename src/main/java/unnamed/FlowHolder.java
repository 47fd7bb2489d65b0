/*
 * Keeps a shared default StateHolder built with 0, and creates fresh ones on request.
 */
package unnamed;

public abstract class FlowHolder {
   public static final StateHolder DEFAULT = new StateHolder(0);

   public static final StateHolder createDefault() {
      return new StateHolder();
   }
}
