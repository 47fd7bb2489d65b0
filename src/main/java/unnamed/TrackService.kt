package unnamed

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** The subscription catalog last fetched from url, as kept in files/subscription-cache.json. */
@Serializable
data class CachedSubscription(
    val url: String,
    val fetchedAt: Long,
    @Serializable(with = SubscriptionCatalogSerializer::class) val catalog: SubscriptionCatalog,
)

/**
 * The rocket configuration store under files/rocket (index.json, one file per configuration,
 * cached rule sets in rulesets/) and the subscription cache file. File work happens under lock.
 */
class TrackService(val root: File, val subscriptionCache: File) {
    val lock = Any()

    val json = Json { ignoreUnknownKeys = true }

    fun resolve(path: String): File = File(root, path)

    /** A cached rule set, named by the first 8 bytes of its URL's SHA-256 in hex. */
    fun cacheFile(name: String): File = File(resolve("rulesets"), name)

    fun loadRocketConfig(id: String): FilterRuleCompiler? = synchronized(lock) {
        runCatching { parseRocketConfig(resolve(id).readText()) }.getOrNull()
    }

    /**
     * Saves a downloaded configuration (replacing one of the same name), fetches its rule sets and
     * makes it the selected one.
     */
    suspend fun importRocketConfig(
        body: String,
        name: String,
        proxy: ProxySource?,
        resolved: ResolvedProxy?,
        state: CacheIndex,
    ): CacheIndex {
        val config = parseRocketConfig(body)
        downloadRuleSets(config, false)
        val id = state.configs.firstOrNull { it.name == name }?.id ?: (UUID.randomUUID().toString() + ".conf")
        val entry = RocketConfigEntry(id, name, proxy, resolved)
        val updated = CacheIndex(state.configs.filter { it.id != id } + entry, id)
        synchronized(lock) {
            writeAtomically(resolve(id), body)
            writeIndex(updated)
        }
        return updated
    }

    /**
     * Selects a stored configuration, records its upstream's new resolution and fetches rule sets
     * not cached yet (all of them when refresh is set).
     */
    suspend fun activateRocketConfig(
        source: ProxySource?,
        resolved: ResolvedProxy?,
        id: String,
        refresh: Boolean,
        state: CacheIndex,
    ): CacheIndex {
        val entry = state.configs.firstOrNull { it.id == id } ?: throw NoSuchElementException("No rocket config $id")
        val config = loadRocketConfig(id) ?: throw IOException("Rocket config $id is unreadable")
        downloadRuleSets(config, refresh)
        val updated = CacheIndex(
            state.configs.map { if (it.id == id) entry.copy(proxy = source, resolvedProxy = resolved) else it },
            id,
        )
        synchronized(lock) { writeIndex(updated) }
        return updated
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
                val content = runCatching {
                    val digest = MessageDigest.getInstance("SHA-256")
                        .digest(ruleSetUrl.trim().toByteArray(Charsets.UTF_8))
                    // The file name is 16 hex characters, from 8 bytes. A missing or
                    // unreadable file yields null and is skipped.
                    cacheFile(digest.take(8).joinToString("") { "%02x".format(it) }).readText()
                }.getOrNull()
                if (content != null) {
                    map[ruleSetUrl] = content
                }
            }
            map
        }

    /** Drops a stored configuration; the selection moves to the first one left. */
    fun removeRocketConfig(id: String, state: CacheIndex): CacheIndex {
        val configs = state.configs.filter { it.id != id }
        val updated = CacheIndex(configs, state.selectedId.takeIf { it != id } ?: configs.firstOrNull()?.id)
        synchronized(lock) {
            resolve(id).delete()
            writeIndex(updated)
        }
        return updated
    }

    private suspend fun downloadRuleSets(config: FilterRuleCompiler, refresh: Boolean) {
        for (url in config.collectHostNames()) {
            val file = cacheFile(ruleSetKey(url))
            if (!refresh && file.isFile) continue
            val body = HttpFetcher.fetch(url, DirectRoute) { }.body
            synchronized(lock) { writeAtomically(file, body) }
        }
    }

    private fun ruleSetKey(url: String): String = sha256Hex(url.trim(), 8)

    private fun writeIndex(state: CacheIndex) {
        writeAtomically(resolve("index.json"), json.encodeToString(IndexFile.serializer(), IndexFile.of(state)))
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

/** The hex of the first bytes bytes of text's SHA-256. */
internal fun sha256Hex(text: String, bytes: Int): String =
    MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)).take(bytes).joinToString("") { "%02x".format(it) }
