/*
 * Holds one capture's request, session wrapper, settings and several key-value maps, and answers
 * metadata queries by searching those maps in a fixed priority order. Values asked for by type
 * come from the request itself or from the session wrapper. Every field is final and set once in
 * the constructor.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraExtensionSession;
import android.hardware.camera2.CaptureRequest;
import android.util.ArrayMap;

import java.util.Map;

public final class CameraCaptureResult implements CaptureResultInfo {
   public final CaptureSessionWrapper config;
   public final CaptureRequest request;
   public final Map parameters;
   public final Map defaults;
   public final Map overrides;
   public final ArrayMap tags;
   public final boolean completed;
   public final long timestamp;

   public final RequestSettings settings;

   /**
    * Only camera, request, defaults and overrides are null-checked here. lookup later reads
    * settings.values, and reads parameters when no earlier map holds the key, so those must also
    * be non-null by then.
    */
   public CameraCaptureResult(CaptureSessionWrapper camera, CaptureRequest request, Map parameters, Map defaults, Map overrides, ArrayMap tags, boolean completed, RequestSettings settings, long timestamp) {
      camera.getClass();
      request.getClass();
      defaults.getClass();
      overrides.getClass();
      this.config = camera;
      this.request = request;
      this.parameters = parameters;
      this.defaults = defaults;
      this.overrides = overrides;
      this.tags = tags;
      this.completed = completed;
      this.settings = settings;
      this.timestamp = timestamp;
   }

   @Override
   public final Map getMetadata() {
      return this.tags;
   }

   @Override
   public final RequestSettings getSettings() {
      return this.settings;
   }

   @Override
   public final boolean isCompleted() {
      return this.completed;
   }

   @Override
   public final Object getOrDefault(MetadataKey key, FallbackValue fallback) {
      key.getClass();
      // A key mapped to null in any searched map also ends up as the fallback, because a null
      // value is not told apart from an absent one here.
      Object value = this.lookup(key);
      if (value == null) {
         return fallback;
      }

      return value;
   }

   @Override
   public final Object lookup(MetadataKey key) {
      Map settingValues = this.settings.values;
      key.getClass();
      // The search order is overrides, then settings.values, then defaults, then parameters.
      // containsKey is used rather than a null check, so the search stops at the first map holding
      // the key. Example: a key present in both settings and defaults returns the settings value.
      Map map = this.overrides;
      if (map.containsKey(key)) {
         return map.get(key);
      } else if (settingValues.containsKey(key)) {
         return settingValues.get(key);
      } else {
         map = this.defaults;
         return map.containsKey(key) ? map.get(key) : this.parameters.get(key);
      }
   }

   @Override
   public final Object get(TypeKey key) {
      if (key.equals(Reflection.classOf(CaptureRequest.class))) {
         CaptureRequest captureRequest = this.request;
         captureRequest.getClass();
         return captureRequest;
      }

      // Both session types are forwarded to the wrapper, which may hold either one; any other key,
      // or a null answer from the wrapper, gives null.
      boolean isCaptureSession = key.equals(Reflection.classOf(CameraCaptureSession.class));
      CloseableSession session = this.config;
      if (isCaptureSession) {
         Object found = session.get(Reflection.classOf(CameraCaptureSession.class));
         if (found != null) {
            return found;
         }
      } else if (key.equals(Reflection.classOf(CameraExtensionSession.class))) {
         Object found = session.get(Reflection.classOf(CameraExtensionSession.class));
         if (found != null) {
            return found;
         }
      }

      return null;
   }

   @Override
   public final long getTimestamp() {
      return this.timestamp;
   }
}
