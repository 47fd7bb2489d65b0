package unnamed

import java.net.InetAddress
import java.util.Locale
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

/** Host and subnet checks of the subscription parser. */
object ProfileValues {
    private val DECIMAL = Regex("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?")

    @JvmStatic
    fun isDecimal(text: String): Boolean = DECIMAL.matches(text)

    /**
     * An outbound address: an IP literal in its canonical form ("[...]" for IPv6 is unwrapped), a
     * host name as it is (trimmed), or null when empty or not a valid literal.
     */
    @JvmStatic
    fun host(value: String): String? {
        val trimmed = value.trim()
        if (trimmed.isEmpty()) return null
        if (trimmed.first() == '[' || trimmed.last() == ']') {
            if (trimmed.length <= 2 || trimmed.first() != '[' || trimmed.last() != ']') return null
            return literal(trimmed.substring(1, trimmed.length - 1))?.takeIf { it.size == 16 }?.let(::format)
        }
        literal(trimmed)?.let { return format(it) }
        return if (trimmed.contains(':') || trimmed.contains('[')) null else trimmed
    }

    /** "address[/prefix]" with the host bits cleared, e.g. "192.168.1.7/24" gives "192.168.1.0/24". */
    @JvmStatic
    fun subnet(value: String): String? {
        val parts = value.trim().lowercase(Locale.ROOT).split('/')
        if (parts.size > 2) return null
        val bytes = literal(parts[0]) ?: return null
        val bits = bytes.size * 8
        val prefix = if (parts.size == 1) bits else parts[1].takeIf { p -> p.length in 1..3 && p.all { it.isDigit() } }?.toInt() ?: return null
        if (prefix > bits) return null
        for (i in bytes.indices) {
            val keep = (prefix - i * 8).coerceIn(0, 8)
            bytes[i] = (bytes[i].toInt() and (0xff shl (8 - keep))).toByte()
        }
        return format(bytes) + "/" + prefix
    }

    /** The bytes of a dotted-quad IPv4 or an IPv6 literal, else null; no name lookup is made. */
    @JvmStatic
    fun literal(text: String): ByteArray? {
        val quad = text.split('.')
        if (quad.size == 4 && quad.all { p -> p.length in 1..3 && p.all { it.isDigit() } && p.toInt() <= 255 }) {
            return ByteArray(4) { quad[it].toInt().toByte() }
        }
        // Only hex digits, ':' and '.' reach InetAddress, which then parses a literal and never resolves.
        if (!text.contains(':') || !text.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' || it == ':' || it == '.' }) return null
        return runCatching { InetAddress.getByName(text).address }.getOrNull()?.takeIf { it.size == 16 }
    }

    private fun format(bytes: ByteArray): String = InetAddress.getByAddress(bytes).hostAddress
}
