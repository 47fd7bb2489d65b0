package unnamed;

public abstract class ModifierMemo {
   public static final Placement DEFAULT_PLACEMENT = new Placement(ScrollOffsets.ZERO, IpAddressParser.VERTICAL_TOP);

   /**
    * The default pair returns a shared constant and keeps an empty group.
    */
   public static final Placement rememberPlacement(NestedScrollCallback2 horizontal, VerticalBias vertical, Composer composer, int changed) {
      if (horizontal.equals(ScrollOffsets.ZERO) && vertical.equals(IpAddressParser.VERTICAL_TOP)) {
         composer.startReplaceGroup(-1446604504);
         composer.endReplaceGroup(false);
         return DEFAULT_PLACEMENT;
      } else {
         composer.startReplaceGroup(-1446550657);
         // Mask 14 covers horizontal and 112 covers vertical. When a field cannot decide,
         // composer.changed is asked; 4 or 32 forces a rebuild.
         boolean invalid = (((changed & 14) ^ 6) > 4 && composer.changed(horizontal)) || (changed & 6) == 4;
         boolean invalid0 = invalid | ((((changed & 112) ^ 48) > 32 && composer.changed(vertical)) || (changed & 48) == 32);
         Object remembered = composer.rememberedValue();
         if (invalid0 || remembered == EmptyMarker2.EMPTY) {
            remembered = new Placement(horizontal, vertical);
            composer.updateRememberedValue(remembered);
         }

         Placement placement = (Placement) remembered;
         composer.endReplaceGroup(false);
         return placement;
      }
   }
}
