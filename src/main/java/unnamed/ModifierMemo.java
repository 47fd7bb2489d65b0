/*
 * Supplies a row measure policy for a horizontal arrangement and a vertical alignment. Start with
 * top returns a shared constant, and any other pair is remembered in the composition.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.RowMeasurePolicy;

public abstract class ModifierMemo {
   public static final RowMeasurePolicy DEFAULT_PLACEMENT = new RowMeasurePolicy(Arrangement.INSTANCE.getStart(), IpAddressParser.VERTICAL_TOP);

   public static final RowMeasurePolicy rememberPlacement(Arrangement.Horizontal horizontal, androidx.compose.ui.Alignment.Vertical vertical, androidx.compose.runtime.Composer composer, int changed) {
      // The empty replace group keeps group keys aligned when a call switches between branches.
      if (horizontal.equals(Arrangement.INSTANCE.getStart()) && vertical.equals(IpAddressParser.VERTICAL_TOP)) {
         composer.startReplaceGroup(-1446604504);
         composer.endReplaceGroup();
         return DEFAULT_PLACEMENT;
      } else {
         composer.startReplaceGroup(-1446550657);
         // The composer is asked only when the caller's bits for an argument are 0 (unknown). Bits
         // 4 for the first argument or 32 for the second force a rebuild, and any other value
         // counts as unchanged.
         boolean invalid = (((changed & 14) ^ 6) > 4 && composer.changed(horizontal)) || (changed & 6) == 4;
         boolean invalid0 = invalid | ((((changed & 112) ^ 48) > 32 && composer.changed(vertical)) || (changed & 48) == 32);
         Object remembered = composer.rememberedValue();
         if (invalid0 || remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
            remembered = new RowMeasurePolicy(horizontal, vertical);
            composer.updateRememberedValue(remembered);
         }

         RowMeasurePolicy placement = (RowMeasurePolicy) remembered;
         composer.endReplaceGroup();
         return placement;
      }
   }
}
