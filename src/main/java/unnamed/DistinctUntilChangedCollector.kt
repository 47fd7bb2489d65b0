/*
 * Forwards values to upstream. Kind 0 drops a value equal to the one held in cell, and
 * Uninitialized lets the first value through. Other kinds store any thrown error in cell and
 * rethrow it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.NULL

internal class DistinctUntilChangedCollector(private val kind: Byte) : FlowCollector<Any?> {
   lateinit var upstream: FlowCollector<Any?>
   lateinit var cell: ObjectHolder

   override suspend fun emit(value: Any?) {
      if (kind.toInt() == 0) {
         val old = cell.value
         if (old === NULL || old != value) {
            cell.value = value
            upstream.emit(value)
         }
      } else {
         try {
            upstream.emit(value)
         } catch (e: Throwable) {
            cell.value = e
            throw e
         }
      }
   }
}
