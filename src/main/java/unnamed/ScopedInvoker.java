/*
 * Calls one of two composable screens with the same stored flags and click action, chosen by kind.
 * Kind 0 draws a ServerRow from a ServerEntry and a RowState; any other kind draws
 * CodeValidator.Content from a ConnectionHolder and a code string. item and detail must hold the
 * types for the current kind, or the casts throw ClassCastException.
 */
package unnamed;

public final class ScopedInvoker implements SuspendFunction {
   public final byte kind;
   public boolean selected;
   public boolean enabled;
   public boolean expanded;
   public ResultSupplier onClick;
   public Object item;
   public Object detail;

   public ScopedInvoker(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      byte selector = this.kind;
      Unit unit = Unit.INSTANCE;
      switch (selector) {
         case 0:
            ServerEntry entry = (ServerEntry)this.item;
            RowState state = (RowState)this.detail;
            boolean isSelected = this.selected;
            boolean isEnabled = this.enabled;
            boolean isExpanded = this.expanded;
            ResultSupplier action = this.onClick;
            Composer rowComposer = (Composer)composer;
            ((Number)changed).intValue();
            ComposeUtils3.ServerRow(entry, state, isSelected, isEnabled, isExpanded, action, rowComposer, Flags.update(1));
            return unit;
         default:
            ConnectionHolder holder = (ConnectionHolder)this.item;
            String code = (String)this.detail;
            boolean codeSelected = this.selected;
            boolean codeEnabled = this.enabled;
            boolean codeExpanded = this.expanded;
            ResultSupplier codeAction = this.onClick;
            Composer codeComposer = (Composer)composer;
            ((Number)changed).intValue();
            CodeValidator.Content(holder, code, codeSelected, codeEnabled, codeExpanded, codeAction, codeComposer, Flags.update(9));
            return unit;
      }
   }
}
