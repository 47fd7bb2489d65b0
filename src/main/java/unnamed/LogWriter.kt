package unnamed

/**
 * Reads one line of the tunnel log file back into the logger's buffer: "C " starts a connection
 * line and "M " a main line, as TunnelLogger writes them.
 */
class LogWriter : (String) -> Unit {
    @JvmField var logger: TunnelLogger? = null

    override fun invoke(line: String) {
        val buffer = (logger ?: return).buffer
        when {
            line.startsWith("C ") -> buffer.addConnectionLine(line.substring(2))
            line.startsWith("M ") -> buffer.addMainLine(line.substring(2))
            line.isNotEmpty() -> buffer.addMainLine(line)
        }
    }
}
