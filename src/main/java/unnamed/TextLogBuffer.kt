package unnamed

/**
 * A bounded queue of log entries: at most [limit] entries and [maxBytes] bytes as the log file
 * holds them ("M " or "C ", the line, a newline); the oldest entries go first. Both queues of a
 * buffer together stay under half the log file's 1 MiB, so a rotated file is back under half.
 */
class LineDeque(private val limit: Int = 1000, private val maxBytes: Long = 256L * 1024) : java.util.ArrayDeque<Pair<Boolean, String>>() {
    private var bytes = 0L

    override fun add(element: Pair<Boolean, String>): Boolean {
        val size = fileBytes(element)
        while (isNotEmpty() && (this.size >= limit || bytes + size > maxBytes)) removeFirst()
        bytes += size
        return super.add(element)
    }

    override fun removeFirst(): Pair<Boolean, String> = super.removeFirst().also { bytes -= fileBytes(it) }

    override fun clear() {
        super.clear()
        bytes = 0L
    }

    private fun fileBytes(entry: Pair<Boolean, String>) = entry.second.toByteArray(Charsets.UTF_8).size + 3L
}

/** The lines of the tunnel log as the UI shows them. */
class LogSnapshot(
    @JvmField val classicLines: List<String>,
    @JvmField val cacheLines: List<String>,
    @JvmField val errorLines: List<String>,
)

/**
 * The in-memory tunnel log. Main lines ("M " in the file) and connection lines ("C " in the file)
 * are kept in arrival order in mainLines; extraLines holds the connection lines alone, so a burst
 * of main lines does not push them out. version changes with every change of the content.
 */
class TextLogBuffer {
    @JvmField var mainLines: LineDeque = LineDeque()
    @JvmField var extraLines: LineDeque = LineDeque()
    @JvmField var version: Long = 0L

    @Synchronized fun logInfo(line: String) = addMainLine(line)

    @Synchronized fun logError(line: String) = addConnectionLine(line)

    @Synchronized fun addMainLine(line: String) {
        mainLines.add(false to line)
        version++
    }

    @Synchronized fun addConnectionLine(line: String) {
        val entry = true to line
        mainLines.add(entry)
        extraLines.add(entry)
        version++
    }

    /** Every entry in arrival order, as (is a connection line, text). */
    @Synchronized fun snapshotEntries(): ArrayList<Pair<Boolean, String>> {
        val inMain = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Pair<Boolean, String>, Boolean>())
        inMain.addAll(mainLines)
        // Connection lines that main lines have pushed out of mainLines are older than all of it.
        val entries = ArrayList<Pair<Boolean, String>>(extraLines.filter { it !in inMain })
        entries.addAll(mainLines)
        return entries
    }

    @Synchronized fun createSnapshot(): LogSnapshot {
        val entries = snapshotEntries()
        return LogSnapshot(
            entries.filter { !it.first }.map { it.second },
            entries.filter { it.first }.map { it.second },
            entries.map { it.second },
        )
    }

    fun snapshot(): LogSnapshot = createSnapshot()
}
