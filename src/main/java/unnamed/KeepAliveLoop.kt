/*
 * Runs one background loop chosen by kind until the scope is cancelled: 0 periodically verifies
 * the connection, 1 probes traffic and idle state, and any other value runs a ClientAction on the
 * main dispatcher every ping interval.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class KeepAliveLoop(
   private val kind: Byte,
   private val client: VpnController,
) {
   // Pause between connection checks.
   private val retention = 900000L
   // Pause between network probes.
   private val probeInterval = 300000L
   // Pause between client actions run on the main dispatcher.
   private val pingInterval = 60000L

   internal suspend operator fun invoke(scope: CoroutineScope) {
      when (kind.toInt()) {
         0 -> {
            while (scope.isActive) {
               delay(retention)
               client.verifyConnection()
            }
         }
         1 -> {
            if (!scope.isActive) return
            delay(probeInterval)
            // Leaves only through the break or return below, or when a delay throws because the
            // scope was cancelled.
            while (true) {
               val t = client.getState().isLive()
               val z = client.closing
               // While the client is neither live nor closing, nothing is reported and the loop
               // just waits another probe interval.
               if (!(t || z)) {
                  if (scope.isActive) {
                     delay(probeInterval)
                     continue
                  }
                  break
               }

               client.updateTraffic(45_000L)
               client.reportIdle()
               if (!scope.isActive) {
                  return
               }

               delay(probeInterval)
            }
         }
         else -> {
            while (scope.isActive) {
               withContext(Dispatchers.Main.immediate, ClientAction(client, null))
               delay(pingInterval)
            }
         }
      }
   }
}
