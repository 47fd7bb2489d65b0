/*
 * Describes one camera opened in an extension mode: its id, its extension type and its extension
 * characteristics. The constructor builds several lazy values in PUBLICATION mode, each from a
 * CameraInfoLambda variant bound to this instance. In that mode concurrent first reads may each
 * run the initializer, but all of them see one published result. Type-keyed lookups return the
 * characteristics and nothing else.
 */
package unnamed;

import android.hardware.camera2.CameraExtensionCharacteristics;

import java.lang.invoke.VarHandle;
import java.util.LinkedHashMap;

public final class CameraExtensionInfo implements CameraMetadata, CloseableSession {
   public final String cameraId;
   public final CameraExtensionCharacteristics characteristics;
   public final int extensionType;
   public final Lazy resultBinding;

   public CameraExtensionInfo(String cameraId, int extensionType, CameraExtensionCharacteristics characteristics) {
      cameraId.getClass();
      this.cameraId = cameraId;
      this.extensionType = extensionType;
      this.characteristics = characteristics;
      new LinkedHashMap();
      new LinkedHashMap();
      new LinkedHashMap();
      LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
      CameraInfoLambda initializer = new CameraInfoLambda((byte)0);
      initializer.info = this;
      // The fence orders the store of info before the lambda is handed to the lazy, so another
      // thread that runs the initializer sees info set.
      VarHandle.storeStoreFence();
      ComposeUtils.lazy(mode, initializer);
      initializer = new CameraInfoLambda((byte)1);
      initializer.info = this;
      VarHandle.storeStoreFence();
      ComposeUtils.lazy(mode, initializer);
      initializer = new CameraInfoLambda((byte)2);
      initializer.info = this;
      VarHandle.storeStoreFence();
      this.resultBinding = ComposeUtils.lazy(mode, initializer);
      initializer = new CameraInfoLambda((byte)3);
      initializer.info = this;
      VarHandle.storeStoreFence();
      ComposeUtils.lazy(mode, initializer);
   }

   @Override
   public final Object get(TypeKey key) {
      Object result;
      if (key.equals(Reflection.classOf(CameraExtensionCharacteristics.class))) {
         result = this.characteristics;
      } else {
         result = null;
      }

      return result;
   }
}
