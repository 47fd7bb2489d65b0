/*
 * A future from ImmediateFuture that also meets the ScheduledFuture contract by reporting no
 * delay.
 */
package unnamed;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ImmediateScheduledFuture extends ImmediateFuture implements ScheduledFuture {

   public ImmediateScheduledFuture(Object obj, byte kind) {
      super(obj, kind);
   }

   @Override
   public final long getDelay(TimeUnit timeUnit) {
      return 0L;
   }

   @Override
   public final int compareTo(Object obj) {
      // Always places this before the other future. The cast throws ClassCastException when obj is
      // not a Delayed.
      Delayed delayed = (Delayed) obj;
      return -1;
   }
}
