package unnamed

/** TOML basic strings for the engine config; TOML reads JSON's escapes, so JsonEscaper writes them. */
object TomlFormat {
    @JvmStatic
    fun quote(value: String): String = StringBuilder().also { JsonEscaper.appendQuoted(it, value) }.toString()

    @JvmStatic
    fun quoteList(items: Iterable<String>): String = items.joinToString(", ", "[", "]") { quote(it) }
}
