package unnamed

import java.io.File
import java.io.IOException
import java.util.Locale

/** The files of the stored ad-blocking lists; NetworkJobCoroutine case 8 stores a downloaded list with them. */
object CacheFiles {
    private val DOMAIN = Regex("^[a-z0-9_]([a-z0-9_-]{0,62}\\.)+[a-z0-9-]{2,63}$")

    /**
     * The domains of a downloaded list: comments, blank lines and malformed entries are skipped,
     * "*." and "||...^" wrappers removed. A list with no domain throws IOException.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun parseEntries(body: String): List<String> {
        val domains = LinkedHashSet<String>()
        for (raw in body.lineSequence()) {
            var line = raw.substringBefore('#').trim().lowercase(Locale.ROOT)
            if (line.isEmpty() || line.startsWith("!")) continue
            line = line.removePrefix("||").removeSuffix("^").removePrefix("*.").trimEnd('.')
            if (DOMAIN.matches(line)) domains.add(line)
        }
        if (domains.isEmpty()) throw IOException("The downloaded ad-blocking list holds no domains")
        return domains.toList()
    }

    /** Saves the list's domains, one a line, as "<name>.txt" in [dir]; the name, returned, is taken from them. */
    @JvmStatic
    @Throws(IOException::class)
    fun save(dir: File, body: String): String {
        val text = parseEntries(body).joinToString("\n", postfix = "\n")
        val name = sha256Hex(text, 8)
        writeAtomically(File(dir, "$name.txt"), text)
        return name
    }
}
