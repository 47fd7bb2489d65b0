package unnamed

/** Blanks known secrets (tokens, URLs and their parts, server addresses) in diagnostics text. */
object LogRedactor {
    const val REDACTED = "[redacted]"

    /**
     * Values shorter than this are not secrets worth a blank: a URL path "/" would otherwise blank
     * every slash of the report's dates.
     */
    private const val MIN_LENGTH = 4

    /** [text] with every secret (non-string and short ones ignored) replaced, longest first. */
    fun redact(text: String, secrets: List<Any?>): String {
        var result = text
        secrets.mapNotNull { (it as? String)?.trim() }.filter { it.length >= MIN_LENGTH }.distinct()
            .sortedByDescending { it.length }
            .forEach { result = result.replace(it, REDACTED, ignoreCase = true) }
        return result
    }
}
