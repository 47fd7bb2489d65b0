/*
 * A two-argument function that passes its source, target and handler, together with the Composer
 * argument, to one of two process routines picked by mode. It then returns the shared
 * ServerResponse.
 */
package unnamed;

public final class ZipOperation implements Function2 {

   public final byte mode;
   public Action handler;
   public VpnController source;
   public ZipTarget target;

   public ZipOperation(byte mode) {
      this.mode = mode;
   }

   @Override
   public final Object invoke(Object targetObj, Object sizeObj) {
      byte mode = this.mode;
      ServerResponse response = ServerResponse.INSTANCE;
      
      VpnController vController = source;
      ZipTarget zipTarget = target;
      Action action = handler;
      Composer cm = (Composer) targetObj;

      ((Integer) sizeObj).getClass();

      // Mode 0 goes to MathUtils.process and every other mode goes to CoroutinesKt.process, both
      // given the same ZipMath.limit(9) value.
      switch (mode) {
         case 0:
            MathUtils.process(vController, zipTarget, action, cm, ZipMath.limit(9));
            break;
         default:
            CoroutinesKt.process(vController, zipTarget, action, cm, ZipMath.limit(9));
      }

      return response;
   }
}
