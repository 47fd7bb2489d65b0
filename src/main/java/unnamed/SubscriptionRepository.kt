package unnamed

import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * The ad-blocking lists under files/adblocking: one "<fileName>.txt" per downloaded list, one
 * domain a line. Parsed lists are kept in memory while the file's length and modification time
 * stay the same.
 */
class SubscriptionRepository(val dir: File) {
    private val cache = HashMap<String, CacheEntry>()

    private fun fileFor(name: String): File = File(dir, "$name.txt")

    /** The blocked domains of a stored list; OFF blocks nothing. A missing file throws IOException. */
    @Synchronized
    @Throws(IOException::class)
    fun rulesFor(config: AdBlockingConfig): List<String> {
        val name = config.fileName
        if (config.level == AdBlockLevel.OFF || name == null) return emptyList()
        val file = fileFor(name)
        if (!file.isFile) throw IOException("Ad-blocking list is missing: ${file.name}")
        val cached = cache[name]
        if (cached != null && cached.size == file.length() && cached.modified == file.lastModified()) {
            @Suppress("UNCHECKED_CAST")
            return cached.domains as List<String>
        }
        val domains = file.readLines().filter { it.isNotEmpty() }
        cache[name] = CacheEntry(domains, file.length(), file.lastModified())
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

    /**
     * Parses a downloaded list (comments, blank lines and malformed entries are skipped, "*." and
     * "||...^" wrappers removed) and saves it under a name taken from its content.
     */
    @Synchronized
    @Throws(IOException::class)
    fun storeBlocklist(level: AdBlockLevel, body: String): AdBlockingConfig {
        val domains = LinkedHashSet<String>()
        for (raw in body.lineSequence()) {
            var line = raw.substringBefore('#').trim().lowercase(Locale.ROOT)
            if (line.isEmpty() || line.startsWith("!")) continue
            line = line.removePrefix("||").removeSuffix("^").removePrefix("*.").trimEnd('.')
            if (DOMAIN.matches(line)) domains.add(line)
        }
        if (domains.isEmpty()) throw IOException("The downloaded ad-blocking list holds no domains")
        val text = domains.joinToString("\n", postfix = "\n")
        val name = level.name.lowercase(Locale.ROOT) + "-" + sha256Hex(text, 8)
        val file = fileFor(name)
        writeAtomically(file, text)
        val list = domains.toList()
        cache[name] = CacheEntry(list, file.length(), file.lastModified())
        return AdBlockingConfig(level, name, list.size, System.currentTimeMillis())
    }

    /** Deletes every stored list whose name is not in keep. */
    @Synchronized
    fun retainBlocklists(keep: Set<String>) {
        val files = dir.listFiles() ?: return
        for (file in files) {
            val name = file.name.removeSuffix(".tmp").removeSuffix(".txt")
            if (file.isFile && name !in keep) {
                file.delete()
                cache.remove(name)
            }
        }
    }

    companion object {
        const val MAX_AGE_MILLIS = 24L * 60L * 60L * 1000L
        private val DOMAIN = Regex("^[a-z0-9_]([a-z0-9_-]{0,62}\\.)+[a-z0-9-]{2,63}$")
    }
}
