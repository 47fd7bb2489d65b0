/*
 * Composable callback with two branches chosen by the constructor byte: kind 0 re-invokes
 * SettingsScreen.Content and any other kind re-invokes Density.Item, each with five captured
 * values and an updated changed mask. The field names fit only kind 0; the default branch reads
 * the same slots as node, source, two plain values and element.
 */
package unnamed;

public final class ContentBlockLambda implements SuspendFunction {
   public int changed;
   public Object colors;
   public Object typeScale;
   public Object icons;
   public Object model;
   public Object scope;
   public final byte kind;

   public ContentBlockLambda(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      byte kind = this.kind;
      Unit unit = Unit.INSTANCE;
      switch (kind) {
         case 0:
            Colors colors = (Colors) this.colors;
            ComposeSpringSpecs springSpecs = (ComposeSpringSpecs) this.typeScale;
            TypeScale typeScale = (TypeScale) this.icons;
            ContentModel model = (ContentModel) this.model;
            Session session = (Session) this.scope;
            int settingsChanged = this.changed;
            // The stored mask is ORed with 1 before Flags.updateChangedFlags, so a stored 6 goes
            // in as 7; composerArg must be a Composer and changedArg is not read.
            SettingsScreen.Content(colors, springSpecs, typeScale, model, session, (Composer) composerArg, Flags.updateChangedFlags(settingsChanged | 1));
            return unit;
         default:
            NodeHolder node = (NodeHolder) this.colors;
            ValueSource source = (ValueSource) this.typeScale;
            Object first = this.icons;
            Object second = this.model;
            ContextElement2 element = (ContextElement2) this.scope;
            int itemChanged = this.changed;
            Density.Item(node, source, first, second, element, (Composer) composerArg, Flags.updateChangedFlags(itemChanged | 1));
            return unit;
      }
   }
}
