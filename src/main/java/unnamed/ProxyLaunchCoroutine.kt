/*
 * Calls the handler with link and the event's position; both kind branches make the same call, so
 * kind does not change what runs.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope

class ProxyLaunchCoroutine(
    private val handler: suspend (GatedDensity, Offset) -> Unit,
    private val link: GatedDensity,
    private val event: PointerInputChange,
    private val kind: Byte,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        if (kind.toInt() == 0) {
            handler(link, event.position)
        } else {
            handler(link, event.position)
        }
    }
}
