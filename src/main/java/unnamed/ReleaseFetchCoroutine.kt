package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.Proxy

/** Fetches the update index of the manager's channel and returns its APKs, newest first. */
class ReleaseFetchCoroutine(private val manager: UpdateManager) : suspend (Proxy) -> List<UpdateInfo> {
    override suspend fun invoke(proxy: Proxy): List<UpdateInfo> = withContext(Dispatchers.IO) {
        val url = UpdateManager.indexUrl(manager.currentState().channel)
        val connection = UpdateManager.open(url, proxy)
        try {
            // The index is read up to 64 KiB; a longer body is not a valid index.
            val body = connection.inputStream.use { it.readNBytes(MAX_INDEX_BYTES + 1) }
            if (body.size > MAX_INDEX_BYTES) throw UpdateException(UpdateError.INVALID_INDEX, 0)
            ApkUrlParser.parseIndex(body, url)
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        const val MAX_INDEX_BYTES = 65_536
    }
}
