package unnamed

import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The ad-blocking lists under files/adblocking: one "<fileName>.txt" per downloaded list, one
 * domain a line. Parsed lists are kept in memory while the file's length and modification time
 * stay the same.
 */
class SubscriptionRepository(@JvmField val directory: File) {
    /** The parsed lists by name; NetworkJobCoroutine case 8 adds a stored list under this object's lock. */
    @JvmField val entries = HashMap<String, CacheEntry>()

    private fun fileFor(name: String): File = File(directory, "$name.txt")

    /** The blocked domains of a stored list; OFF blocks nothing. A missing file throws IOException. */
    @Synchronized
    @Throws(IOException::class)
    fun rulesFor(config: AdBlockingConfig): List<String> {
        val name = config.fileName
        if (config.level == AdBlockLevel.OFF || name == null) return emptyList()
        val file = fileFor(name)
        if (!file.isFile) throw IOException("Ad-blocking list is missing: ${file.name}")
        val cached = entries[name]
        if (cached != null && cached.size == file.length() && cached.modified == file.lastModified()) {
            @Suppress("UNCHECKED_CAST")
            return cached.domains as List<String>
        }
        val domains = file.readLines().filter { it.isNotEmpty() }
        entries[name] = CacheEntry(domains, file.length(), file.lastModified())
        return domains
    }

    /**
     * A stored list is usable when its file is intact (it holds the recorded number of domains) and
     * it is younger than a day. A forced refresh never reuses a stored list.
     */
    @Synchronized
    fun isBlocklistUsable(config: AdBlockingConfig, force: Boolean): Boolean {
        if (force || config.level == AdBlockLevel.OFF || config.fileName == null) return false
        val age = System.currentTimeMillis() - config.updatedAt
        if (age < 0L || age >= MAX_AGE_MILLIS) return false
        val domains = runCatching { rulesFor(config) }.getOrNull() ?: return false
        return domains.size == config.domainCount && domains.isNotEmpty()
    }

    /** Deletes every stored list whose name is not in keep: PipeTask case 21, under this store's lock. */
    suspend fun retainBlocklists(keep: Set<String>) {
        withContext(Dispatchers.IO, PipeTask(this, keep, null, 21) as suspend CoroutineScope.() -> Any?)
    }

    companion object {
        const val MAX_AGE_MILLIS = 24L * 60L * 60L * 1000L
    }
}
