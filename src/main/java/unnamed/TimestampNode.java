/*
 * Node that reports timestamp changes to its target as a duration, calling build only when the new
 * value differs from the stored one.
 */
package unnamed;

public final class TimestampNode extends BaseNode implements TimestampSetter {
   public Callback target;
   public long timestamp;

   @Override
   public final boolean isEnabled() {
      return true;
   }

   @Override
   public final void setTimestamp(long timestamp) {
      if (!Durations.areEqual(this.timestamp, timestamp)) {
         this.target.build(Durations.toDuration(timestamp));
         this.timestamp = timestamp;
      }
   }
}
