/*
 * Forwards an input to the launcher in its holder, or calls CoroutineGuard.fail when that holder
 * has no launcher yet.
 */
package unnamed;

public final class LauncherBridge extends CoroutineScopeFactory {
   public LauncherHolder launcher;

   public final void forwardToLauncher(Object input) {
      // launcher itself must be set; only its instance may be null.
      Launcher current = this.launcher.instance;
      if (current != null) {
         current.dispatch(input);
      } else {
         CoroutineGuard.fail("Launcher has not been initialized");
      }
   }
}
