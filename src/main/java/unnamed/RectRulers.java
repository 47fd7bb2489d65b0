/*
 * Holds four rulers plus a data value whose type depends on kind. For kind 0, data is an array of
 * RectRulers and toString prints innermostOf( with the entries joined ). For any other kind, data
 * is a String and toString prints RectRulers( followed by that string. The getters return the same
 * field whatever the kind.
 */
package unnamed;

import androidx.compose.ui.layout.Ruler;
import java.io.Serializable;
import kotlin.collections.ArraysKt;

public final class RectRulers {
   public final byte kind;
   public Serializable data;
   public Ruler left;
   public Ruler top;
   public Ruler right;
   public Ruler bottom;

   public RectRulers(byte kind) {
      this.kind = kind;
   }

   public final Ruler getLeft() {
      if (kind != 0) {
         return this.left;
      } else {
         return this.left;
      }
   }

   public final Ruler getTop() {
      if (kind != 0) {
         return this.top;
      } else {
         return this.top;
      }
   }

   public final Ruler getBottom() {
      if (kind != 0) {
         return this.bottom;
      } else {
         return this.bottom;
      }
   }

   public final Ruler getRight() {
      if (kind != 0) {
         return this.right;
      } else {
         return this.right;
      }
   }

   @Override
   public final String toString() {
      if (kind != 0) {
         return "RectRulers(" + (String) this.data + ')';
      } else {
         // A non-array data value for kind 0 makes this cast throw ClassCastException.
         return ArraysKt.joinToString((RectRulers[]) this.data, ", ", "innermostOf(", ")", -1, "...", null);
      }
   }
}
