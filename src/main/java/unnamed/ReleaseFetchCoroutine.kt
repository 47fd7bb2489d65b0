package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.Proxy

/**
 * The update index fetch of the manager's channel, as SuspendTask kind 12 (not built) runs it: the
 * channel's index URL, fetched and parsed by PipeTask case 12 on the I/O dispatcher.
 */
class ReleaseFetchCoroutine(private val manager: UpdateManager) : suspend (Proxy) -> List<UpdateInfo> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(proxy: Proxy): List<UpdateInfo> {
        val url = UpdateManager.indexUrl(manager.currentState().channel)
        return withContext(Dispatchers.IO, PipeTask(url, proxy, null, 12) as suspend CoroutineScope.() -> List<UpdateInfo>)
    }
}
