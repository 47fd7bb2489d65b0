package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

public final class MarkdownInlineParser {
    public final String source;
    public final boolean enableAutolinks;
    public final boolean strictLinks;
    public final String baseUrl;
    public final ArrayList tokens;
    public final List delimiters;
    public final StringBuilder textBuffer;
    public int position;

    public MarkdownInlineParser(String source, boolean enableAutolinks, boolean strictLinks, String baseUrl, ArrayList tokens) {
        this.source = source;
        this.enableAutolinks = enableAutolinks;
        this.strictLinks = strictLinks;
        this.baseUrl = baseUrl;
        this.tokens = tokens;
        this.delimiters = baseUrl == null ? AutoLinkFinder.findLinks(source) : CollectionsKt.emptyList();
        this.textBuffer = new StringBuilder();
    }

    public final void flushText() {
        StringBuilder sb = this.textBuffer;
        if (sb.length() == 0) {
            return;
        }
        String text = sb.toString();
        TextRun run = new TextRun(text, this.enableAutolinks, this.strictLinks, false, this.baseUrl);

        this.tokens.add(run);
        sb.setLength(0);
    }

    public final boolean parseLink(boolean isImage) {
        Integer closeIndex;
        int start = this.position;
        if (isImage) {
            start++;
        }
        int index = start;
        int depth = 0;
        while (true) {
            if (index >= this.source.length()) {
                closeIndex = null;
                break;
            }
            char charAt = this.source.charAt(index);
            if (charAt == '\\') {
                index++;
            } else if (charAt == '[') {
                depth++;
            } else if (charAt == ']') {
                depth--;
                if (depth == 0) {
                    closeIndex = index;
                    break;
                }
            }
            index++;
        }
        if (closeIndex != null && closeIndex.intValue() + 1 < this.source.length() && this.source.charAt(closeIndex.intValue() + 1) == '(') {
            int urlStart = closeIndex.intValue() + 2;
            while (urlStart < this.source.length() && this.source.charAt(urlStart) == ' ') {
                urlStart++;
            }
            String target;
            int pos;
            if (urlStart < this.source.length() && this.source.charAt(urlStart) == '<') {
                int end = this.source.indexOf('>', urlStart);
                if (end < 0) {
                    return false;
                }
                target = this.source.substring(urlStart + 1, end);
                pos = end + 1;
            } else {
                int parens = 0;
                for (pos = urlStart; pos < this.source.length(); pos++) {
                    if (StringsKt.contains((CharSequence) " \t\n\r\u000b\f\u00a0\u3000", this.source.charAt(pos), false)) {
                        break;
                    }
                    if (this.source.charAt(pos) == '(') {
                        parens++;
                    }
                    if (this.source.charAt(pos) == ')') {
                        int next = parens - 1;
                        if (parens == 0) {
                            break;
                        }
                        parens = next;
                    }
                }
                target = this.source.substring(urlStart, pos);
            }
            while (pos < this.source.length() && this.source.charAt(pos) == ' ') {
                pos++;
            }
            // Optional link title in quotes or parentheses
            if (pos < this.source.length() && StringsKt.contains((CharSequence) "\"'(", this.source.charAt(pos), false)) {
                char closing = this.source.charAt(pos) == '(' ? ')' : this.source.charAt(pos);
                pos++;
                int end = this.source.indexOf(closing, pos);
                if (end < 0) {
                    return false;
                }
                pos = end + 1;
                while (pos < this.source.length() && this.source.charAt(pos) == ' ') {
                    pos++;
                }
            }
            if (pos >= this.source.length() || this.source.charAt(pos) != ')') {
                return false;
            }
            Integer next = pos + 1;
            Pair pair = new Pair(target, next);
            String url = (String) pair.getFirst();
            int endPosition = ((Number) pair.getSecond()).intValue();
            String label = this.source.substring(start + 1, closeIndex.intValue());
            String linkUrl = null;
            if (StringsKt.startsWith(url, "https://", true) || StringsKt.startsWith(url, "http://", true) || StringsKt.startsWith(url, "mailto:", true)) {
                linkUrl = url;
            }
            if (linkUrl == null) {
                linkUrl = this.baseUrl;
            }
            flushText();
            if (isImage || StringsKt.isBlank(label)) {
                if (StringsKt.isBlank(label)) {
                    label = url;
                }
                TextRun run = new TextRun(label, this.enableAutolinks, this.strictLinks, false, linkUrl);
                this.tokens.add(run);
            } else {
                MarkdownInlineParser markdownInlineParser = new MarkdownInlineParser(label, this.enableAutolinks, this.strictLinks, linkUrl, this.tokens);
                markdownInlineParser.parseInlines();
            }
            this.position = endPosition;
            return true;
        }
        return false;
    }

    public final void parseInlines() {
        while (true) {
            if (this.position >= this.source.length()) {
                break;
            }
            Object obj = null;
            Iterator it = this.delimiters.iterator();
            while (true) {
                if (it.hasNext()) {
                    Object next = it.next();
                    if (((IntRange) next).getFirst() == this.position) {
                        obj = next;
                        break;
                    }
                } else {
                    break;
                }
            }
            IntRange linkRange = (IntRange) obj;
            if (linkRange != null) {
                int last = linkRange.getLast();
                String substring = this.source.substring(linkRange.getFirst(), last + 1);
                TextRun textRun = new TextRun(substring, this.enableAutolinks, this.strictLinks, false, substring);
                flushText();
                this.tokens.add(textRun);
                this.position = last + 1;
            } else {
                char charAt = this.source.charAt(this.position);
                boolean handled = false;
                if (charAt != '!') {
                    if (charAt != '*' && charAt != '_') {
                        if (charAt == '[') {
                            handled = parseLink(false);
                        } else if (charAt == '\\') {
                            if (this.position + 1 < this.source.length() && StringsKt.contains((CharSequence) "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~", this.source.charAt(this.position + 1), false)) {
                                this.textBuffer.append(this.source.charAt(this.position + 1));
                                this.position += 2;
                                handled = true;
                            }
                        } else if (charAt == '`') {
                            int ticks = InlinePatterns.countRun(this.source, this.position, '`');
                            int from = this.position + ticks;
                            while (true) {
                                int close = this.source.indexOf('`', from);
                                if (close < 0) {
                                    StringBuilder sb = this.textBuffer;
                                    int start = this.position;
                                    sb.append(this.source, start, start + ticks);
                                    this.position += ticks;
                                    break;
                                }
                                int closeTicks = InlinePatterns.countRun(this.source, close, '`');
                                if (closeTicks == ticks) {
                                    String code = this.source.substring(this.position + ticks, close).replace('\n', ' ');
                                    if (code.length() >= 2 && StringsKt.startsWith((CharSequence) code, ' ', false) && StringsKt.endsWith((CharSequence) code, ' ', false) && !StringsKt.isBlank(code)) {
                                        code = code.substring(1, code.length() - 1);
                                    }
                                    TextRun codeRun = new TextRun(code, this.enableAutolinks, this.strictLinks, true, this.baseUrl);
                                    flushText();
                                    this.tokens.add(codeRun);
                                    this.position = close + closeTicks;
                                    break;
                                }
                                from = close + closeTicks;
                            }
                            handled = true;
                        } else if (charAt == '<') {
                            MatchResult urlMatch = InlinePatterns.URL_AUTOLINK.matchAt(this.source, this.position);
                            if (urlMatch != null) {
                                String url = (String) urlMatch.getGroupValues().get(1);
                                TextRun urlRun = new TextRun(url, this.enableAutolinks, this.strictLinks, false, url);

                                flushText();
                                this.tokens.add(urlRun);
                                this.position = urlMatch.getRange().getLast() + 1;
                                handled = true;
                            } else {
                                MatchResult emailMatch = InlinePatterns.EMAIL_AUTOLINK.matchAt(this.source, this.position);
                                if (emailMatch != null) {
                                    String email = (String) emailMatch.getGroupValues().get(1);
                                    String mailto = "mailto:" + email;
                                    TextRun emailRun = new TextRun(email, this.enableAutolinks, this.strictLinks, false, mailto);

                                    flushText();
                                    this.tokens.add(emailRun);
                                    this.position = emailMatch.getRange().getLast() + 1;
                                    handled = true;
                                }
                            }
                        }
                    } else {
                        int run = InlinePatterns.countRun(this.source, this.position, charAt);
                        int contentStart = this.position + run;
                        if (run <= 3 && contentStart < this.source.length() && !StringsKt.contains((CharSequence) " \t\n\r\u000b\f\u00a0\u3000", this.source.charAt(contentStart), false)) {
                            // An underscore inside a word does not open emphasis
                            if (charAt != '_' || this.position <= 0 || !InlinePatterns.isWordChar(this.source.charAt(this.position - 1))) {
                                int from = contentStart;
                                Integer closeIndex = null;
                                while (true) {
                                    int candidate = this.source.indexOf(charAt, from);
                                    if (candidate < 0) {
                                        break;
                                    }
                                    int closeRun = InlinePatterns.countRun(this.source, candidate, charAt);
                                    boolean intraword = charAt == '_' && candidate + closeRun < this.source.length() && InlinePatterns.isWordChar(this.source.charAt(candidate + closeRun));
                                    if (closeRun == run && !StringsKt.contains((CharSequence) " \t\n\r\u000b\f\u00a0\u3000", this.source.charAt(candidate - 1), false) && !intraword) {
                                        // A closing run inside a detected link does not count
                                        boolean insideLink = false;
                                        for (Object o : this.delimiters) {
                                            IntRange range = (IntRange) o;
                                            if (range.getFirst() <= candidate && candidate <= range.getLast()) {
                                                insideLink = true;
                                                break;
                                            }
                                        }
                                        if (!insideLink) {
                                            closeIndex = candidate;
                                            break;
                                        }
                                    }
                                    from = candidate + closeRun;
                                }
                                if (closeIndex != null) {
                                    int intValue = closeIndex.intValue();
                                    flushText();
                                    String inner = this.source.substring(contentStart, intValue);
                                    boolean nestedEnableAutolinks = this.enableAutolinks || run >= 2;
                                    boolean nestedStrictLinks = this.strictLinks || run != 2;
                                    MarkdownInlineParser markdownInlineParser = new MarkdownInlineParser(inner, nestedEnableAutolinks, nestedStrictLinks, this.baseUrl, this.tokens);

                                    markdownInlineParser.parseInlines();
                                    this.position = intValue + run;
                                    handled = true;
                                }
                            }
                        }
                    }
                } else {
                    handled = StringsKt.startsWith(this.source, "[", this.position + 1, false) && parseLink(true);
                }
                if (!handled) {
                    this.textBuffer.append(charAt);
                    this.position++;
                }
            }
        }
        flushText();
    }
}
