package unnamed

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** The subscription catalog last fetched from url, as kept in files/subscription-cache.json. */
@Serializable
data class CachedSubscription(
    val url: String,
    val fetchedAt: Long,
    @Serializable(with = SubscriptionCatalogSerializer::class) val catalog: SubscriptionCatalog,
)

/** A rocket configuration as downloaded (TaskContinuation kind 1): its URL and text, the rule lists fetched (by URL) and those not downloaded. */
class DownloadedConfig(
    @JvmField val url: String,
    @JvmField val body: String,
    @JvmField val ruleLists: Map<String, String>,
    @JvmField val staleLists: List<String>,
)

/**
 * The rocket configuration store under files/rocket (index.json, one file per configuration and
 * per rule list, named by its id) and the subscription cache file. ConfigSync stores a
 * downloaded configuration with its lists. File work happens under lock.
 */
class TrackService(val root: File, val subscriptionCache: File) {
    val lock = Any()

    val json = Json { ignoreUnknownKeys = true }

    fun resolve(path: String): File = File(root, path)

    /** A stored configuration or rule list, named by the first 8 bytes of its URL's SHA-256 in hex. */
    fun fileFor(id: String): File = resolve(id)

    /**
     * ConfigSync's hand-over of the index it is about to write: the store keeps none in memory, as
     * the controller publishes the returned index in its state (rocketConfigurationState).
     */
    @Suppress("UNUSED_PARAMETER")
    fun updateIndex(index: CacheIndex) {
    }

    fun loadRocketConfig(id: String): FilterRuleCompiler? = synchronized(lock) {
        runCatching { parseRocketConfig(resolve(id).readText()) }.getOrNull()
    }

    /** The cached rule sets of a configuration, by URL; a set not cached is left out. */
    fun cachedRuleSets(rocketConfig: FilterRuleCompiler): Map<String, String> =
        // All cached rule-set files are read while holding lock.
        synchronized(lock) {
            val map = LinkedHashMap<String, String>()
            // The map is keyed by the URL exactly as the config gives it, while the cache file
            // name is hashed from the trimmed URL.
            for (ruleSetUrl in rocketConfig.collectHostNames()) {
                // Cached rule sets are stored under the hex of the first 8 bytes of the URL's SHA-256.
                // A missing or unreadable file yields null and is skipped.
                val content = runCatching { fileFor(sha256Hex(ruleSetUrl.trim(), 8)).readText() }.getOrNull()
                if (content != null) {
                    map[ruleSetUrl] = content
                }
            }
            map
        }

    /** Drops a stored configuration; the selection moves to the first one left. */
    fun removeRocketConfig(id: String, state: CacheIndex): CacheIndex {
        val configs = state.entries.filter { it.id != id }
        val updated = CacheIndex(configs, state.activeKey.takeIf { it != id } ?: configs.firstOrNull()?.id)
        synchronized(lock) {
            resolve(id).delete()
            writeIndex(updated)
        }
        return updated
    }

    private fun writeIndex(state: CacheIndex) {
        writeAtomically(resolve("index.json"), json.encodeToString(CacheIndex.serializer(), state))
    }

    fun saveCachedSubscription(url: String, fetchedAt: Long, catalog: SubscriptionCatalog) {
        val text = json.encodeToString(CachedSubscription.serializer(), CachedSubscription(url, fetchedAt, catalog))
        synchronized(lock) { writeAtomically(subscriptionCache, text) }
    }

    /** The cached catalog, or null when none is saved or it cannot be read. */
    fun loadCachedSubscription(): CachedSubscription? = synchronized(lock) {
        runCatching {
            json.decodeFromString(CachedSubscription.serializer(), subscriptionCache.readText())
        }.getOrNull()
    }

    fun clearCachedSubscription() {
        synchronized(lock) { subscriptionCache.delete() }
    }

    /** Removes every rocket configuration, cached rule set and the subscription cache. */
    fun clearAll() {
        synchronized(lock) {
            root.deleteRecursively()
            subscriptionCache.delete()
        }
    }

    companion object {
        /** Puts url under id; a different URL already under that id (a hash collision) fails the sync. */
        @JvmStatic
        fun putUnique(urlsById: HashMap<String, String>, id: String, url: String) {
            val previous = urlsById.put(id, url)
            if (previous != null && previous != url) throw IllegalStateException("$url and $previous share the id $id")
        }
    }
}

/** Writes text to file through a temporary file beside it, so a reader never sees half of it. */
internal fun writeAtomically(file: File, text: String) {
    val dir = file.parentFile
    if (dir != null && !dir.isDirectory && !dir.mkdirs()) throw IOException("Could not create ${dir.path}")
    val temp = File(dir, file.name + ".tmp")
    temp.writeText(text)
    if (!temp.renameTo(file)) {
        temp.delete()
        throw IOException("Could not save ${file.name}")
    }
}

/** A byte as two lowercase hex digits. */
internal fun hexByte(byte: Byte): CharSequence = "%02x".format(byte)

/** The hex of the first bytes bytes of text's SHA-256. */
internal fun sha256Hex(text: String, bytes: Int): String =
    MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)).take(bytes).joinToString("") { hexByte(it) }
