package unnamed

/** A group pattern, matched (as a regular expression, anywhere) against "<flag> <CC> <name>". */
class ServerNamePattern(pattern: String) {
    private val regex = Regex(pattern)

    fun matches(label: String): Boolean = regex.containsMatchIn(label)
}
