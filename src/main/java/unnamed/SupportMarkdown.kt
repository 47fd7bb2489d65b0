package unnamed

/*
 * The support markdown's parts that MarkdownParser and MarkdownInlineParser build and read: the
 * blocks (Heading and Item are their own files), a list line waiting for its continuation lines,
 * the inline entry point, the bare-link finder and the inline helpers.
 */

/** A parsed block; MarkdownParser.plain flattens each kind to text. */
interface MarkdownBlock

class CodeBlock : MarkdownBlock {
    @JvmField var code: String = ""
}

/** The items of one list, each an Item. */
class ListBlock : MarkdownBlock {
    @JvmField var items: List<Item> = emptyList()
}

/** The blocks parsed from the quoted lines. */
class Quote : MarkdownBlock {
    @JvmField var blocks: List<MarkdownBlock> = emptyList()
}

/** The text runs of one paragraph. */
class Paragraph : MarkdownBlock {
    @JvmField var inlines: List<TextRun> = emptyList()
}

object ThematicBreak : MarkdownBlock

/** A list line: its indent level, its number ("3.", null for a bullet) and its text so far. */
class PendingListItem(@JvmField val level: Int, @JvmField val marker: String?, @JvmField val text: StringBuilder)

/** The inline entry point: a text's runs, plain and without a link outside the ones it holds. */
object InlineParser {
    /** A bare http(s) link; its trailing punctuation stays text. */
    @JvmField
    val pattern = Regex("""https?://[^\s<>]*[^\s<>.,;:!?'")\]]""")

    @JvmStatic
    fun parse(text: String): ArrayList<TextRun> {
        val runs = ArrayList<TextRun>()
        MarkdownInlineParser(text, false, false, null, runs).parseInlines()
        return runs
    }
}

object AutoLinkFinder {
    /** Where each bare link in the text stands. */
    @JvmStatic
    fun findLinks(source: String): List<IntRange> = InlineParser.pattern.findAll(source).map { it.range }.toList()
}

object InlinePatterns {
    /** <scheme:target> */
    @JvmField
    val URL_AUTOLINK = Regex("""<([a-zA-Z][a-zA-Z0-9+.-]{1,31}:[^\s<>]*)>""")

    /** <name@host> */
    @JvmField
    val EMAIL_AUTOLINK = Regex("""<([a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*)>""")

    /** How many times c repeats from index on. */
    @JvmStatic
    fun countRun(source: String, index: Int, c: Char): Int {
        var end = index
        while (end < source.length && source[end] == c) end++
        return end - index
    }

    @JvmStatic
    fun isWordChar(c: Char): Boolean = c.isLetterOrDigit()
}

/** MarkdownParser.plain's parts: 24 and 25 a run's text, 26 a list item's runs joined. */
class ItemFormatter(private val kind: Byte) : (Any?) -> CharSequence {
    override fun invoke(value: Any?): CharSequence = when (kind.toInt()) {
        26 -> (value as Item).text.joinToString("") { (it as TextRun).text }
        else -> (value as TextRun).text
    }
}
