/*
 * Fills a CaptureSettingsBuilder from a use case's ConfigReader. A default capture config, when
 * present, supplies the template type, callbacks, implementation options, tags and surfaces.
 * Explicit options in the config then override the template type, add a wrapped session capture
 * callback and add an options bundle built over the config itself.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

import java.lang.invoke.VarHandle;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

public class CaptureRequestConfigurer {
   public static final CaptureRequestConfigurer instance = new CaptureRequestConfigurer();

   public void applyCaptureRequest(ConfigReader config, CaptureSettingsBuilder builder) {
      CaptureSettings sessionConfig = (CaptureSettings) config.retrieveOption(UseCaseOptions.defaultCaptureConfig, null);
      OptionBundle optionWriter = OptionBundle.EMPTY;
      OptionKey optionKey = CaptureSettings.optionKey;
      // Fallback template type, read from an empty builder's output and used when no default
      // capture config is set.
      int templateType = new CaptureSettingsBuilder().build().templateType;
      if (sessionConfig != null) {
         templateType = sessionConfig.templateType;
         builder.addCallbacks(sessionConfig.callbacks);
         optionWriter = sessionConfig.implementationOptions;
         TagBundle tagBundle = sessionConfig.tagBundle;
         ((MutableTagBundle) builder.tagBundle).tags.putAll((Map) tagBundle.tags);
         Iterable surfaces = Collections.unmodifiableList(sessionConfig.surfaces);
         // The builder's surfaces are held in a HashSet, so a surface already present is not added
         // twice.
         for (DeferredSurface surface : (Iterable<DeferredSurface>) surfaces) {
            ((HashSet) builder.surfaces).add(surface);
         }
      }

      // Replaces the builder's options rather than merging them; with no default config they
      // become a copy of OptionBundle.EMPTY.
      builder.implementationOptions = MutableOptionBundle.from(optionWriter);

      CaptureOptionsBuilder optionsBuilder = new CaptureOptionsBuilder((byte) 5, false);
      optionsBuilder.source = config;
      // The config's TEMPLATE_TYPE wins; the value chosen above is only its default.
      Object template = config.retrieveOption(CaptureOptionsBuilder.TEMPLATE_TYPE, templateType);
      builder.templateType = ((Number) template).intValue();
      CameraCaptureSession.CaptureCallback callback = (CameraCaptureSession.CaptureCallback) config.retrieveOption(CaptureOptionsBuilder.SESSION_CAPTURE_CALLBACK, null);
      // Only a set callback is wrapped and registered; null adds nothing.
      if (callback != null) {
         CaptureCallbackWrapper wrapper = new CaptureCallbackWrapper();
         wrapper.callback = callback;
         VarHandle.storeStoreFence();
         builder.addCameraCallback(wrapper);
      }
      builder.addImplementationOptions(optionsBuilder.build());
   }
}
