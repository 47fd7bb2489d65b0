package unnamed

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive

/** The parse state of ProfileParser: where the next "key = value" line goes. */
interface SectionRef

enum class Section : SectionRef { GLOBAL, OTHER, ACCOUNT, PROVIDER, SUPPORT, SUPPORT_NOSTR }

/** Key lines go into the fields of the server at serverIndex. */
class ServersRef : SectionRef {
    @JvmField var serverIndex: Int = 0
}

/** Key lines go into one outbound of one server. */
class OutboundRef : SectionRef {
    @JvmField var serverIndex: Int = 0
    @JvmField var outboundIndex: Int = 0
}

/** The raw key/value strings of one [[servers]] table and its [[servers.outbounds]] tables. */
class ServerDraft {
    @JvmField var fields: LinkedHashMap<Any?, Any?> = LinkedHashMap()
    @JvmField var outbounds: ArrayList<Any?> = ArrayList()
}

class KeyValue(@JvmField val key: Any?, @JvmField val value: Any?)

/** A line that is neither blank, a header nor a "key = value" pair. */
object ConfigSyntaxException : Exception("malformed subscription line") {
    private fun readResolve(): Any = ConfigSyntaxException
}

/** The document has no [[servers]] table. */
object NoServersException : Exception("no servers") {
    private fun readResolve(): Any = NoServersException
}

/** Every server was dropped: none has an id and a usable outbound. */
object NoNodesException : Exception("no usable servers") {
    private fun readResolve(): Any = NoNodesException
}

/** Reads the raw value text of a TOML key; a value of another type gives null. */
object JsonValues {
    /** A basic string ("...", with escapes) or a literal string ('...'). */
    @JvmStatic
    fun string(raw: String?): String? {
        val text = raw?.trim() ?: return null
        if (text.length >= 2 && text.startsWith("'") && text.endsWith("'")) return text.substring(1, text.length - 1)
        if (!text.startsWith("\"")) return null
        val element = runCatching { Json.parseToJsonElement(text) }.getOrNull() as? JsonPrimitive ?: return null
        return if (element.isString) element.content else null
    }

    /** A decimal integer; underscores between digits are allowed. */
    @JvmStatic
    fun longValue(raw: String?): Long? = raw?.trim()?.replace("_", "")?.toLongOrNull()

    @JvmStatic
    fun bool(raw: String?): Boolean? = when (raw?.trim()) {
        "true" -> true
        "false" -> false
        else -> null
    }

    /** An array of strings; any other element makes the whole value null. */
    @JvmStatic
    fun list(raw: String?): List<String>? {
        val text = raw?.trim() ?: return null
        if (text.length < 2 || !text.startsWith("[") || !text.endsWith("]")) return null
        val items = ArrayList<String>()
        val current = StringBuilder()
        var quote: Char? = null
        var escaped = false
        for (c in text.substring(1, text.length - 1) + ",") {
            when {
                escaped -> escaped = false
                quote == '"' && c == '\\' -> escaped = true
                quote != null && c == quote -> quote = null
                quote == null && (c == '"' || c == '\'') -> quote = c
                quote == null && c == ',' -> {
                    val item = current.toString().trim()
                    current.setLength(0)
                    // Only a trailing comma may leave an empty item.
                    if (item.isNotEmpty()) items.add(string(item) ?: return null)
                    continue
                }
            }
            current.append(c)
        }
        return if (quote == null) items else null
    }
}

/** Value checks of the subscription parser. */
object ProfileValues {
    private val DECIMAL = Regex("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?")

    @JvmStatic
    fun isDecimal(text: String): Boolean = DECIMAL.matches(text)
}
