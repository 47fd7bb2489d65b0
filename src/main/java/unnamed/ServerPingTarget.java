/*
 * Value type pairing a host with a port. It is compared, hashed and printed by both fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ServerPingTarget {
   public String host;
   public int port;

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ServerPingTarget)) {
         return false;
      } else {
         ServerPingTarget target = (ServerPingTarget) other;
         if (!Intrinsics.areEqual(this.host, target.host)) {
            return false;
         } else {
            return this.port == target.port;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Hashes as 31 * host.hashCode() + port, so host must be non-null here.
      int result = this.host.hashCode() * 31;
      return Integer.hashCode(this.port) + result;
   }

   @Override
   public final String toString() {
      return "ServerPingTarget(host=" + this.host + ", port=" + this.port + ")";
   }
}
