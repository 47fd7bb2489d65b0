package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;

public final class MarkdownParser {
    public static final MarkdownParser INSTANCE = new MarkdownParser();

    public static final UpdateInfoHolder headingPattern = new UpdateInfoHolder("^ {0,3}(#{1,6})(?:[ \\t]+(.*?))?(?:[ \\t]+#+)?[ \\t]*$");
    public static final UpdateInfoHolder thematicBreakPattern = new UpdateInfoHolder("^ {0,3}([-*_])(?:[ \\t]*\\1){2,}[ \\t]*$");
    public static final UpdateInfoHolder bulletPattern = new UpdateInfoHolder("^([ \\t]*)[-*+][ \\t]+(.*)$");
    public static final UpdateInfoHolder orderedPattern = new UpdateInfoHolder("^([ \\t]*)([0-9]{1,9})[.)][ \\t]+(.*)$");
    public static final UpdateInfoHolder quotePattern = new UpdateInfoHolder("^ {0,3}> ?(.*)$");
    public static final UpdateInfoHolder fencePattern = new UpdateInfoHolder("^ {0,3}(`{3,}|~{3,})");

    public static ArrayList parse(String markdown) {
        // Throws on null input. Only CRLF is turned into LF before splitting, so a lone '\r' stays
        // inside the line text.
        markdown.getClass();
        String normalized = IntParser.replace(markdown, "\r\n", "\n");
        return parseBlocks(StringUtils.split(normalized, new char[]{'\n'}, 6));
    }

    /**
     * Checks run in a fixed order: blank, fence, heading, thematic break, quote, list, then
     * paragraph. A line matching several patterns takes the first, so "- - -" is a break and not a
     * bullet.
     */
    public static ArrayList parseBlocks(List lines) {
        ArrayList blocks = new ArrayList();
        int index = 0;
        while (index < lines.size()) {
            String line = (String) lines.get(index);
            MatchResult fence = UpdateInfoHolder.find(fencePattern, line);
            if (StringUtils.isBlank(line)) {
                index++;
                continue;
            } else if (fence != null) {
                // The closing line must start with the whole opening run, so a "````" fence is not
                // closed by "```", and backtick and tilde fences never close each other.
                String marker = (String) ((GroupList) fence.getGroupValues()).get(1);
                ArrayList codeLines = new ArrayList();
                // Without a closing line the block takes every remaining line. Code lines keep
                // their indentation.
                for (index = index + 1; index < lines.size(); index++) {
                    String ct = StringUtils.trim((String) lines.get(index)).toString();
                    if (IntParser.startsWith(ct, marker, false)) {
                        break;
                    }
                    codeLines.add(lines.get(index));
                }
                // Steps over the closing fence, or past the end when none was found.
                index++;
                String string = CollectionUtils.joinToString(codeLines, "\n", null, null, null, 62);
                CodeBlock codeBlock = new CodeBlock();
                codeBlock.code = string;
                VarHandle.storeStoreFence();
                blocks.add(codeBlock);
                continue;
            }

            if (headingPattern.matches(line)) {
                UpdateInfoHolder inlinePattern = InlineParser.pattern;
                MatchResult headingMatch = headingPattern.matchEntire(line);
                headingMatch.getClass();
                String title = (String) ((GroupList) headingMatch.getGroupValues()).get(2);
                ArrayList inlines = InlineParser.parse(title);
                Heading heading = new Heading();
                heading.inlines = inlines;
                VarHandle.storeStoreFence();
                blocks.add(heading);
                index++;
                continue;
            }
            if (thematicBreakPattern.matches(line)) {
                blocks.add(ThematicBreak.INSTANCE);
                index++;
                continue;
            }
            if (quotePattern.matches(line)) {
                ArrayList quoteLines = new ArrayList();
                // Only consecutive quote lines join, and the first line that isn't one ends the
                // quote. The inner text is parsed again, so quotes can nest.
                while (index < lines.size() && quotePattern.matches((CharSequence) lines.get(index))) {
                    MatchResult quoteMatch = quotePattern.matchEntire((CharSequence) lines.get(index));
                    quoteMatch.getClass();
                    String inner = (String) ((GroupList) quoteMatch.getGroupValues()).get(1);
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
            PendingListItem start = parseListItem(line);
            if (start != null) {
                ArrayList items = new ArrayList();
                // Items with any marker and indent go into one list. Level only records
                // indentation.
                while (index < lines.size()) {
                    String candidate = (String) lines.get(index);
                    PendingListItem item = parseListItem(candidate);
                    if (item != null) {
                        items.add(item);
                        index++;
                        continue;
                    }
                    // Blank lines stay inside the list only when the next non-blank line is
                    // another item. Otherwise the list ends here.
                    if (StringUtils.isBlank(candidate)) {
                        int blankEnd = index + 1;
                        while (blankEnd < lines.size() && StringUtils.isBlank((CharSequence) lines.get(blankEnd))) {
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
                    if (isBlockBoundary(candidate)) {
                        break;
                    }
                    // items is never empty here, because the first pass of this loop adds the line
                    // that started the list.
                    PendingListItem latestItem = (PendingListItem) CollectionUtils.last(items);
                    String remainder = StringUtils.trim(candidate).toString();
                    latestItem.text.append('\n').append(remainder);
                    index++;
                }
                ArrayList renderedItems = new ArrayList(CollectionUtil.collectionSizeOrDefault(items, 10));
                for (Object element : items) {
                    PendingListItem item = (PendingListItem) element;
                    String marker = item.marker;
                    int level = item.level;
                    ArrayList inlines2 = InlineParser.parse(item.text.toString());
                    Item listItem = new Item();
                    listItem.marker = marker;
                    listItem.level = level;
                    listItem.inlines = inlines2;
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
            // Nothing above matched this line, so it opens a paragraph. Later lines join it until
            // a blank line or a block start.
            ArrayList paragraphLines = Arrays2.arrayListOf(new String[]{StringUtils.trim(line).toString()});
            for (index = index + 1; index < lines.size(); index++) {
                String candidate = (String) lines.get(index);
                if (StringUtils.isBlank(candidate) || isBlockBoundary(candidate)) {
                    break;
                }
                paragraphLines.add(StringUtils.trim(candidate).toString());
            }
            UpdateInfoHolder paragraphPattern = InlineParser.pattern;
            ArrayList inlines3 = InlineParser.parse(CollectionUtils.joinToString(paragraphLines, "\n", null, null, null, 62));
            Paragraph paragraph = new Paragraph();
            paragraph.inlines = inlines3;
            VarHandle.storeStoreFence();
            blocks.add(paragraph);
            continue;
        }
        return blocks;
    }

    /**
     * Thematic breaks are rejected first because "- - -" or "* * *" would otherwise match as a
     * bullet.
     */
    public static PendingListItem parseListItem(String line) {
        if (thematicBreakPattern.matches(line)) {
            return null;
        }
        MatchResult bullet = bulletPattern.matchEntire(line);
        if (bullet != null) {
            int width = indentWidth((String) ((GroupList) bullet.getGroupValues()).get(1));
            String text = StringUtils.trim((String) ((GroupList) bullet.getGroupValues()).get(2)).toString();
            StringBuilder content = new StringBuilder(text);
            PendingListItem result = new PendingListItem(width, null, content);
            return result;
        }

        MatchResult ordered = orderedPattern.matchEntire(line);
        if (ordered != null) {
            int width = indentWidth((String) ((GroupList) ordered.getGroupValues()).get(1));
            String marker = (String) ((GroupList) ordered.getGroupValues()).get(2);
            String text = StringUtils.trim((String) ((GroupList) ordered.getGroupValues()).get(3)).toString();
            StringBuilder content = new StringBuilder(text);
            // Bullets carry a null marker. Ordered items keep their number with '.', so "3)"
            // becomes "3.".
            PendingListItem result = new PendingListItem(width, marker + ".", content);
            return result;
        }

        return null;
    }

    /**
     * Decides whether a line ends a paragraph or list continuation. An ordered item interrupts
     * only when numbered 1, so "42. text" continues the paragraph.
     */
    public static boolean isBlockBoundary(String line) {
        if (fencePattern.containsMatchIn(line) || headingPattern.matches(line) || thematicBreakPattern.matches(line) || quotePattern.matches(line) || bulletPattern.matches(line)) {
            return true;
        }
        MatchResult orderedMatch = orderedPattern.matchEntire(line);
        return SharedHelpers.safeEquals((orderedMatch != null ? (String) ((GroupList) orderedMatch.getGroupValues()).get(2) : null), "1");
    }

    /**
     * Tabs count 4 and spaces 1, then the total is halved and capped at 3. Four spaces give 2, one
     * tab gives 2, two tabs give 3.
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
     * Flattens a block to text. Lists and quotes join their children with newlines, quotes recurse
     * through this method, code is returned raw and a thematic break is empty.
     */
    public final String plain(MarkdownBlock block) {
        if (block instanceof Paragraph) {
            return CollectionUtils.joinToString(((Paragraph) block).inlines, "", null, null, new ItemFormatter((byte) 24), 30);
        } else if (block instanceof Heading) {
            return CollectionUtils.joinToString(((Heading) block).inlines, "", null, null, new ItemFormatter((byte) 25), 30);
        } else if (block instanceof ListBlock) {
            return CollectionUtils.joinToString(((ListBlock) block).items, "\n", null, null, new ItemFormatter((byte) 26), 30);
        } else if (block instanceof Quote) {
            return CollectionUtils.joinToString(((Quote) block).blocks, "\n", null, null, new FunctionReference(1, this, MarkdownParser.class, "plain", "plain(Lcom/cyvato/vpx/support/SupportMarkdown$Block;)Ljava/lang/String;", 0, (byte) 7), 30);
        } else if (block instanceof CodeBlock) {
            return ((CodeBlock) block).code;
        } else if (block.equals(ThematicBreak.INSTANCE)) {
            return "";
        } else {
            Assertions.noWhenBranchMatched();
            return null;
        }
    }
}
