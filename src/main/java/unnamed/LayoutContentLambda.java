/*
 * Stores every argument of a LayoutForms.layoutForm call in fields and replays that call when
 * invoked with a composer. The second invoke argument is ignored, and Unit is returned. All fields
 * must be set before invoke, since they are read once into locals and passed through unchanged.
 */
package unnamed;

public final class LayoutContentLambda implements Function2 {
   public Function2 topBar;
   public Function3 mainContent;
   public Function2 bottomBar;
   public Function2 leading;
   public Function2 trailing;
   public Function2 overlay;
   public Function2 footer;
   public boolean isVisible;
   public PanelState panelState;
   public PanelBehavior panelBehavior;
   public Function1 onDismiss;
   public ComposableContent extraContent;
   public Function2 background;
   public LayoutScope scope;
   public int changedFlags;
   public int mask;

   @Override
   public final Object invoke(Object arg1, Object arg2) {
      Function2 topBar = this.topBar;
      Function3 mainContent = this.mainContent;
      Function2 bottomBar = this.bottomBar;
      Function2 leading = this.leading;
      Function2 trailing = this.trailing;
      Function2 overlay = this.overlay;
      Function2 footer = this.footer;
      boolean isVisible = this.isVisible;
      PanelState panelState = this.panelState;
      PanelBehavior panelBehavior = this.panelBehavior;
      Function1 onDismiss = this.onDismiss;
      ComposableContent extraContent = this.extraContent;
      Function2 background = this.background;
      LayoutScope scope = this.scope;
      int changedFlags = this.changedFlags;
      int mask = this.mask;

      UiComposer composer = (UiComposer) arg1;

      // changedFlags gets bit 0 set before ChangedFlags.update. This is the same bit the
      // composables here pass as the first argument to shouldExecute. mask goes through update
      // with no bit added.
      LayoutForms.layoutForm(topBar, mainContent, bottomBar, leading, trailing, overlay, footer, isVisible, panelState,
            panelBehavior, onDismiss, extraContent, background, scope, composer,
            ChangedFlags.update(changedFlags | 1), ChangedFlags.update(mask));
      return Unit.INSTANCE;
   }
}
