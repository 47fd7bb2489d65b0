/*
 * Composable callback that renders its stored label, description, shape, modifier and style
 * through Arrays2.render. It passes flags with bit 0 set and ignores changedArg.
 */
package unnamed;

public final class LayoutLambda implements TwoArgFunction {
   public String label;
   public String description;
   public IconImage shape;
   public UiModifier modifier;
   public short flags;
   public byte style;

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer) composerArg;
      Arrays2.render(this.label, this.description, this.shape, this.modifier, composer, Coroutines.toFlags(this.flags | 1), this.style);
      return Unit.INSTANCE;
   }
}
