/*
 * Builds a CameraPipeInstance from a CameraConfig. Inside a "CameraPipe" trace section it wraps
 * the config and a thread setup into a Context3 builder and builds the component. It then attaches
 * that component to a new instance that gets an id from the shared counter and a fresh lock
 * object.
 */
package unnamed;

import android.os.Trace;

import java.lang.invoke.VarHandle;

public abstract class CameraPipeFactory {
   /**
    * Shared by every create call; each instance takes its id by incrementing this counter through
    * AtomicCounter.updater.
    */
   public static final AtomicCounter idCounter = CoreUtils.newCounter(0);

   public static final CameraPipeInstance create(CameraConfig config) {
      PipeComponent component;
      // The finally ends the trace section even when build throws, so begin and end stay paired.
      try {
         Trace.beginSection("CameraPipe");
         Context3 builder = new Context3((byte) 6);
         ConfigHolder holder = new ConfigHolder((byte) 0);
         holder.value = config;
         // The store-store fence orders the write of holder.value before holder itself is stored
         // into builder.
         VarHandle.storeStoreFence();
         builder.primary = holder;
         ThreadSettings threadSettings = config.threadConfig;
         ScanState threads = new ScanState();
         threads.token = threadSettings;
         // At least 4, otherwise the processor count minus 2: 8 processors give 6, while 4
         // processors give 2 and so 4.
         threads.position = Math.max(4, Runtime.getRuntime().availableProcessors() - 2);
         threads.kind = 4;
         threads.start = -3;
         threads.end = -1;
         VarHandle.storeStoreFence();
         builder.secondary = threads;
         component = builder.build();
      } finally {
         Trace.endSection();
      }

      CameraPipeInstance instance = new CameraPipeInstance();
      instance.component = component;
      AtomicCounter counter = idCounter;
      instance.id = AtomicCounter.updater.incrementAndGet(counter);
      instance.lock = new Object();
      VarHandle.storeStoreFence();
      return instance;
   }
}
