/*
 * A task node carrying a timestamp, an active flag and its request source.
 */
package unnamed;

public final class TimedRequest extends TaskNode {
   public long timestamp;
   public boolean isActive;
   public RequestSource source;
}
