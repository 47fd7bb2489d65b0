/*
 * Modifier element holding four padding sides and the rtlAware flag; create copies them into a new
 * PaddingNode and update copies them onto an existing one. equals and hashCode both cover all five
 * fields, so elements with equal values compare and hash alike.
 */
package unnamed;

final class PaddingElement extends ModifierNodeElementBase {
   public final float start;
   public final float top;
   public final float end;
   public final float bottom;
   public final boolean rtlAware;

   /**
    * Each set bit of mask turns one side into NaN: 1 start, 2 top, 4 end, 8 bottom; mask 5 leaves
    * only top and bottom as given. rtlAware is always true on this path.
    */
   public PaddingElement(float start, float top, float end, float bottom, int mask) {
      this(
         (mask & 1) != 0 ? Float.NaN : start,
         (mask & 2) != 0 ? Float.NaN : top,
         (mask & 4) != 0 ? Float.NaN : end,
         (mask & 8) != 0 ? Float.NaN : bottom,
         true
      );
   }

   public PaddingElement(float start, float top, float end, float bottom, boolean rtlAware) {
      this.start = start;
      this.top = top;
      this.end = end;
      this.bottom = bottom;
      this.rtlAware = rtlAware;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof PaddingElement element) {
            // Sides are compared with FloatValues.areEqual rather than ==.
            if (FloatValues.areEqual(this.start, element.start) && FloatValues.areEqual(this.top, element.top) && FloatValues.areEqual(this.end, element.end)) {
               if (!FloatValues.areEqual(this.bottom, element.bottom)) {
                  return false;
               } else {
                  if (this.rtlAware == element.rtlAware) {
                     return true;
                  } else {
                     return false;
                  }
               }
            } else {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   @Override
   public final BaseNode create() {
      PaddingNode node = new PaddingNode();
      node.start = this.start;
      node.top = this.top;
      node.end = this.end;
      node.bottom = this.bottom;
      node.rtlAware = this.rtlAware;
      return node;
   }

   @Override
   public final int hashCode() {
      // Chains each side through Formatter2.combine with factor 31, starting from start, then adds
      // the flag's hash.
      return Boolean.hashCode(this.rtlAware)
         + Formatter2.combine(this.bottom, Formatter2.combine(this.end, Formatter2.combine(this.top, Float.hashCode(this.start) * 31, 31), 31), 31);
   }

   @Override
   public final void update(BaseNode base) {
      PaddingNode node = (PaddingNode) base;
      node.start = this.start;
      node.top = this.top;
      node.end = this.end;
      node.bottom = this.bottom;
      node.rtlAware = this.rtlAware;
   }
}
