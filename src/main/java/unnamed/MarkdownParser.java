/*
 * Turns Markdown text into a list of block objects and flattens a block back into plain text.
 * parse normalizes line endings, splits the text into lines and hands them to parseBlocks.
 * parseBlocks walks the lines once with a shared index and tries, in order, blank, fenced code,
 * heading, thematic break, quote, list and finally paragraph; quotes recurse into parseBlocks.
 * parseListItem and isBlockBoundary use the same static patterns, so list and paragraph scanning
 * stop at the lines that would start another block.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class MarkdownParser {
    public static final MarkdownParser INSTANCE = new MarkdownParser();

    /**
     * Up to three leading spaces, one to six hashes, an optional title in group 2 and an optional
     * closing hash run; "## Title ##" gives "##" and "Title".
     */
    public static final Regex headingPattern = new Regex("^ {0,3}(#{1,6})(?:[ \\t]+(.*?))?(?:[ \\t]+#+)?[ \\t]*$");
    /**
     * Three or more of the same -, * or _ character, with spaces or tabs allowed between them,
     * such as "- - -" or "***".
     */
    public static final Regex thematicBreakPattern = new Regex("^ {0,3}([-*_])(?:[ \\t]*\\1){2,}[ \\t]*$");
    /**
     * Group 1 is the indent before a -, * or + marker, and group 2 is the item text.
     */
    public static final Regex bulletPattern = new Regex("^([ \\t]*)[-*+][ \\t]+(.*)$");
    /**
     * Group 2 is a one-to-nine-digit number followed by . or ), so "3) x" yields "3".
     */
    public static final Regex orderedPattern = new Regex("^([ \\t]*)([0-9]{1,9})[.)][ \\t]+(.*)$");
    public static final Regex quotePattern = new Regex("^ {0,3}> ?(.*)$");
    /**
     * Matches only the opening run of three or more backticks or tildes; anything after the run is
     * ignored.
     */
    public static final Regex fencePattern = new Regex("^ {0,3}(`{3,}|~{3,})");

    public static ArrayList parse(String markdown) {
        // Throws on a null input before any work is done.
        markdown.getClass();
        // Only CRLF is normalized; the split keeps empty pieces, so blank lines and a trailing
        // empty line reach parseBlocks, which skips them.
        String normalized = markdown.replace("\r\n", "\n");
        return parseBlocks(StringsKt.split(normalized, new char[]{'\n'}, false, 0));
    }

    /**
     * index is shared by every branch, and each branch must leave it past the lines it consumed or
     * the loop would not advance.
     */
    public static ArrayList parseBlocks(List lines) {
        ArrayList blocks = new ArrayList();
        int index = 0;
        while (index < lines.size()) {
            String line = (String) lines.get(index);
            MatchResult fence = fencePattern.find(line, 0);
            if (StringsKt.isBlank((CharSequence) line)) {
                index++;
                continue;
            } else if (fence != null) {
                // A closing line must start with the whole opening run after trimming, so ```` is
                // not closed by ``` but ``` is closed by ````.
                String marker = (String) ((List) fence.getGroupValues()).get(1);
                ArrayList codeLines = new ArrayList();
                // Code lines are kept untrimmed; with no closing fence the block runs to the end
                // of input.
                for (index = index + 1; index < lines.size(); index++) {
                    String ct = StringsKt.trim((CharSequence) (String) lines.get(index)).toString();
                    if (StringsKt.startsWith(ct, marker, false)) {
                        break;
                    }
                    codeLines.add(lines.get(index));
                }
                // Steps past the closing fence; at the end of input this just ends the loop.
                index++;
                String string = CollectionsKt.joinToString(codeLines, "\n", "", "", -1, "...", null);
                CodeBlock codeBlock = new CodeBlock();
                codeBlock.code = string;
                VarHandle.storeStoreFence();
                blocks.add(codeBlock);
                continue;
            }

            // Group 2 is empty when a heading has no title, which gives an empty inline list.
            if (headingPattern.matches(line)) {
                Regex inlinePattern = InlineParser.pattern;
                MatchResult headingMatch = headingPattern.matchEntire(line);
                headingMatch.getClass();
                String title = (String) ((List) headingMatch.getGroupValues()).get(2);
                ArrayList inlines = InlineParser.parse(title);
                Heading heading = new Heading();
                heading.text = inlines;
                VarHandle.storeStoreFence();
                blocks.add(heading);
                index++;
                continue;
            }
            // Checked before lists so that "- - -" becomes a break rather than a bullet.
            if (thematicBreakPattern.matches(line)) {
                blocks.add(ThematicBreak.INSTANCE);
                index++;
                continue;
            }
            // Consecutive quote lines are stripped of their > and parsed recursively, so "> # Hi"
            // yields a Quote holding a Heading; the first line without > ends the quote.
            if (quotePattern.matches(line)) {
                ArrayList quoteLines = new ArrayList();
                while (index < lines.size() && quotePattern.matches((CharSequence) lines.get(index))) {
                    MatchResult quoteMatch = quotePattern.matchEntire((CharSequence) lines.get(index));
                    quoteMatch.getClass();
                    String inner = (String) ((List) quoteMatch.getGroupValues()).get(1);
                    quoteLines.add(inner);
                    index++;
                }

                ArrayList quoteChildren = parseBlocks(quoteLines);
                Quote quote = new Quote();
                quote.blocks = quoteChildren;
                VarHandle.storeStoreFence();
                blocks.add(quote);
                continue;
            }
            // The scan below parses this same first line again, so items is never empty when
            // last() runs.
            PendingListItem start = parseListItem(line);
            if (start != null) {
                ArrayList items = new ArrayList();
                while (index < lines.size()) {
                    String candidate = (String) lines.get(index);
                    PendingListItem item = parseListItem(candidate);
                    if (item != null) {
                        items.add(item);
                        index++;
                        continue;
                    }
                    // A run of blank lines is skipped only if a list item follows it; otherwise
                    // the list ends and the blank line is left for the outer loop.
                    if (StringsKt.isBlank((CharSequence) candidate)) {
                        int blankEnd = index + 1;
                        while (blankEnd < lines.size() && StringsKt.isBlank((CharSequence) (CharSequence) lines.get(blankEnd))) {
                            blankEnd++;
                        }
                        PendingListItem nextNonEmptyItem;
                        if (blankEnd < lines.size() && (nextNonEmptyItem = parseListItem((String) lines.get(blankEnd))) != null) {
                            index = blankEnd;
                            continue;
                        } else {
                            break;
                        }
                    }
                    // Any other non-blank line continues the last item unless it starts another
                    // block; continuations are trimmed and joined with a newline.
                    if (isBlockBoundary(candidate)) {
                        break;
                    }
                    PendingListItem latestItem = (PendingListItem) CollectionsKt.last(items);
                    String remainder = StringsKt.trim((CharSequence) candidate).toString();
                    latestItem.text.append('\n').append(remainder);
                    index++;
                }
                // Bullet and ordered items end up in one ListBlock; ordinal is null for bullets
                // and "N." for ordered items, and level comes from indentWidth.
                ArrayList renderedItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                for (Object element : items) {
                    PendingListItem item = (PendingListItem) element;
                    String marker = item.marker;
                    int level = item.level;
                    ArrayList inlines2 = InlineParser.parse(item.text.toString());
                    Item listItem = new Item();
                    listItem.ordinal = marker;
                    listItem.level = level;
                    listItem.text = inlines2;
                    VarHandle.storeStoreFence();
                    renderedItems.add(listItem);
                }
                ArrayList listItems = renderedItems;
                ListBlock listBlock = new ListBlock();
                listBlock.items = listItems;
                VarHandle.storeStoreFence();
                blocks.add(listBlock);
                continue;
            }
            // A paragraph takes lines until a blank line or a block boundary, trims each one, then
            // parses them joined by newlines as inline content.
            ArrayList paragraphLines = CollectionsKt.arrayListOf(new String[]{StringsKt.trim((CharSequence) line).toString()});
            for (index = index + 1; index < lines.size(); index++) {
                String candidate = (String) lines.get(index);
                if (StringsKt.isBlank((CharSequence) candidate) || isBlockBoundary(candidate)) {
                    break;
                }
                paragraphLines.add(StringsKt.trim((CharSequence) candidate).toString());
            }
            Regex paragraphPattern = InlineParser.pattern;
            ArrayList inlines3 = InlineParser.parse(CollectionsKt.joinToString(paragraphLines, "\n", "", "", -1, "...", null));
            Paragraph paragraph = new Paragraph();
            paragraph.inlines = inlines3;
            VarHandle.storeStoreFence();
            blocks.add(paragraph);
            continue;
        }
        return blocks;
    }

    public static PendingListItem parseListItem(String line) {
        // Rejected first because lines like "* * *" also match the bullet pattern.
        if (thematicBreakPattern.matches(line)) {
            return null;
        }
        MatchResult bullet = bulletPattern.matchEntire(line);
        if (bullet != null) {
            int width = indentWidth((String) ((List) bullet.getGroupValues()).get(1));
            String text = StringsKt.trim((CharSequence) (String) ((List) bullet.getGroupValues()).get(2)).toString();
            StringBuilder content = new StringBuilder(text);
            PendingListItem result = new PendingListItem(width, null, content);
            return result;
        }

        MatchResult ordered = orderedPattern.matchEntire(line);
        if (ordered != null) {
            int width = indentWidth((String) ((List) ordered.getGroupValues()).get(1));
            String marker = (String) ((List) ordered.getGroupValues()).get(2);
            String text = StringsKt.trim((CharSequence) (String) ((List) ordered.getGroupValues()).get(3)).toString();
            StringBuilder content = new StringBuilder(text);
            // Both . and ) markers are stored with a dot, so "3) x" gets the ordinal "3.".
            PendingListItem result = new PendingListItem(width, marker + ".", content);
            return result;
        }

        return null;
    }

    /**
     * An ordered line breaks a paragraph only when it is numbered 1, so a "2. x" line after
     * paragraph text is joined to the paragraph instead.
     */
    public static boolean isBlockBoundary(String line) {
        if (fencePattern.containsMatchIn(line) || headingPattern.matches(line) || thematicBreakPattern.matches(line) || quotePattern.matches(line) || bulletPattern.matches(line)) {
            return true;
        }
        MatchResult orderedMatch = orderedPattern.matchEntire(line);
        return java.util.Objects.equals((orderedMatch != null ? (String) ((List) orderedMatch.getGroupValues()).get(2) : null), "1");
    }

    /**
     * Tabs count four and spaces count one; the sum is halved and capped at 3, so four spaces give
     * level 2, one space gives 0 and two tabs give 3.
     */
    public static int indentWidth(String value) {
        long width = 0L;
        for (int i = 0; i < value.length(); i++) {
            width = width + (value.charAt(i) == '\t' ? 4L : 1L);
        }
        width /= 2;
        return width > 3 ? 3 : (int) width;
    }

    /**
     * Paragraphs and headings join their inlines with no separator, lists and quotes join their
     * children with newlines (quotes recursively), code returns its raw text and a thematic break
     * returns an empty string.
     */
    public final String plain(MarkdownBlock block) {
        if (block instanceof Paragraph) {
            return CollectionsKt.joinToString(((Paragraph) block).inlines, "", "", "", -1, "...", new ItemFormatter((byte) 24));
        } else if (block instanceof Heading) {
            return CollectionsKt.joinToString(((Heading) block).text, "", "", "", -1, "...", new ItemFormatter((byte) 25));
        } else if (block instanceof ListBlock) {
            return CollectionsKt.joinToString(((ListBlock) block).items, "\n", "", "", -1, "...", new ItemFormatter((byte) 26));
        } else if (block instanceof Quote) {
            return CollectionsKt.joinToString(((Quote) block).blocks, "\n", "", "", -1, "...", (Function1) child -> plain((MarkdownBlock) child));
        } else if (block instanceof CodeBlock) {
            return ((CodeBlock) block).code;
        } else if (block.equals(ThematicBreak.INSTANCE)) {
            return "";
        } else {
            // Any other block type is reported as an unmatched branch.
            Assertions.noWhenBranchMatched();
            return null;
        }
    }
}
