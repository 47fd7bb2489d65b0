/*
 * A value type pairing a glow color, held as a long, with draw padding. Equality requires the
 * exact same class, colors that ColorMath.same accepts, and equal paddings. drawPadding must be
 * non-null for hashCode and equals.
 */
package unnamed;

public final class OverscrollConfiguration {
   public long glowColor;
   public PaddingSpec drawPadding;

   @Override
   public final int hashCode() {
      int defaultHash = ColorConstants.defaultHash;
      // The hash is the color's Long hash times 31 plus the padding's hash.
      return Long.hashCode(this.glowColor) * 31 + this.drawPadding.hashCode();
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         Class otherClass;
         if (other != null) {
            otherClass = other.getClass();
         } else {
            otherClass = null;
         }

         // A null other gives a null class here, so it never equals this.
         if (OverscrollConfiguration.class.equals(otherClass)) {
            OverscrollConfiguration that = (OverscrollConfiguration) other;
            int defaultHash = ColorConstants.defaultHash;
            if (ColorMath.same(this.glowColor, that.glowColor) && this.drawPadding.equals(that.drawPadding)) {
               return true;
            }
         }

         return false;
      }

      return true;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("OverscrollConfiguration(glowColor=");
      BitUtils.appendColor(this.glowColor, builder, ", drawPadding=");
      builder.append(this.drawPadding);
      builder.append(')');
      return builder.toString();
   }
}
