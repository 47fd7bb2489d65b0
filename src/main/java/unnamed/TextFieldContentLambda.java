/*
 * Composable callback that replays one stored ModifierUtils.Text call. invoke reads every field
 * and passes them positionally together with the composer, with changedArg ignored. minLines and
 * fontWeight go in as the two changed masks through Flags.updateChangedFlags, and flags goes in as
 * the final argument.
 */
package unnamed;

public final class TextFieldContentLambda implements SuspendFunction {
   public String text;
   public Scope modifier;
   public long fontSize;
   public TextStyleHolder textStyle;
   public long letterSpacing;
   public OverflowHolder overflow;
   public Shadow shadow;
   public long baseline;
   public TextDecoration decoration;
   public long fontWeightBits;
   public byte fontStyleBits;
   public boolean softWrap;
   public int maxLines;
   public boolean hasDefault;
   public ModifierState fontFamily;
   public int minLines;
   public short fontWeight;
   public int flags;

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      String text = this.text;
      Scope modifier = this.modifier;
      long fontSize = this.fontSize;
      TextStyleHolder textStyle = this.textStyle;
      long letterSpacing = this.letterSpacing;
      OverflowHolder overflow = this.overflow;
      Shadow shadow = this.shadow;
      long baseline = this.baseline;
      TextDecoration decoration = this.decoration;
      long fontWeightBits = this.fontWeightBits;
      byte fontStyleBits = this.fontStyleBits;
      boolean softWrap = this.softWrap;
      int maxLines = this.maxLines;
      // The boolean is passed on as an int, 1 for true and 0 for false.
      int hasDefault = this.hasDefault ? 1 : 0;
      ModifierState fontFamily = this.fontFamily;
      int minLines = this.minLines;
      short fontWeight = this.fontWeight;
      int flags = this.flags;
      Composer composer = (Composer) composerArg;
      // minLines is ORed with 1 before updateChangedFlags, so a stored 4 goes in as 5; fontWeight
      // is passed without the OR.
      ModifierUtils.Text(text, modifier, fontSize, textStyle, letterSpacing, overflow, shadow, baseline, decoration, fontWeightBits, fontStyleBits, softWrap, maxLines, hasDefault, fontFamily, composer, Flags.updateChangedFlags(minLines | 1), Flags.updateChangedFlags(fontWeight), flags);
      return Unit.INSTANCE;
   }
}
