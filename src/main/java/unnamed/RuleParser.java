package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Reads one rocket rule line ("TYPE,VALUE[,TARGET]", or AND/OR over parenthesised sub-rules) into
 * a Rule, an UnsupportedItem or IgnoredRule. Moved out of Helpers.java (its parseRule), whose
 * other members are library internals.
 */
public final class RuleParser {
    private RuleParser() {
    }

    /**
     * Returns the index of the parenthesis that closes the one the string starts with.
     */
    public static Integer findMatchingParen(String inputString) {
        if (!inputString.startsWith("(")) {
            return null;
        }

        int matchingOpens = 0;
        for (int i = 0; i < inputString.length(); i++) {
            char c = inputString.charAt(i);

            // Keep track of the new parens!
            if (c == '(') {
                matchingOpens++;
                continue;
            }

            // See if this is our matching one
            if (c == ')') {
                matchingOpens--;
                if (matchingOpens == 0) return i;
            }
        }

        return null;
    }

    public static SupportedRuleTypes parse(String rawRule) {
        // A rule needs at least one comma. The text before it, trimmed and uppercased, selects the
        // rule type; anything without a comma is invalid.
        int indexOfFirst = rawRule.indexOf(',');
        if (indexOfFirst < 0) {
            return IgnoredRule.INSTANCE;
        }

        String raw = StringsKt.trim((CharSequence) rawRule.substring(0, indexOfFirst)).toString().toUpperCase(Locale.ROOT);
        String rest = rawRule.substring(indexOfFirst + 1);
        MatcherEntry combined = null;
        if (!raw.equals("AND") && !raw.equals("OR")) {
            Iterable split = StringsKt.split(rest, new char[]{','}, false, 0);
            ArrayList arrayList = new ArrayList<>();
            // After the type, the first field is the value and the second is the target.
            for (String part : (Iterable<String>) split) {
                arrayList.add(StringsKt.trim((CharSequence) part).toString());
            }
            String fifth = (String) CollectionsKt.first(arrayList);
            SupportedRuleTypes z;
            if (SupportedRuleTypes.RULE_TYPES.contains(raw)) {
                UnsupportedItem item = new UnsupportedItem();
                z = item;
                item.name = raw;
            } else if (raw.equals("DEST-PORT") || raw.equals("DST-PORT")) {
                String ports = StringsKt.trim((CharSequence) fifth).toString();
                List dstPorts = StringsKt.split(ports, new char[]{'-'}, false, 0);
                ArrayList portNumbers = new ArrayList<>();
                Iterator iterator1 = dstPorts.iterator();
                while (iterator1.hasNext()) {
                    Number number = StringsKt.toIntOrNull((String) iterator1.next());
                    if (number != null) {
                        int intValue = number.intValue();
                        if (1 > intValue || intValue >= 65536) {
                            number = null;
                        }
                    }
                    if (number != null) {
                        portNumbers.add(number);
                    }
                }
                // The value must be one port or an "a-b" range, with every part a number from 1 to
                // 65535 and a no greater than b. "80-443" passes, while "443-80", "0" and "1-2-3"
                // are invalid. The trimmed text is stored unchanged.
                if (portNumbers.size() == dstPorts.size()) {
                    int size = portNumbers.size();
                    if (1 > size || size >= 3 || portNumbers.size() == 2
                            && ((Number) portNumbers.get(0)).intValue() > ((Number) portNumbers.get(1)).intValue()) {
                        ports = null;
                    }
                } else {
                    ports = null;
                }
                if (ports != null) {
                    List entries = CollectionsKt.listOf(new MatcherEntry(AnyMatcher.INSTANCE, new MatchOptions(ports, null)));
                    Rule node = new Rule();
                    z = node;
                    node.matchers = entries;
                    node.target = null;
                } else {
                    z = IgnoredRule.INSTANCE;
                }
            } else if (raw.equals("PROTOCOL")) {
                String value = StringsKt.trim((CharSequence) fifth).toString();
                Locale locale = Locale.ROOT;
                String cv = value.toLowerCase(locale);
                // Only tcp and udp, matched case-insensitively, become rules, and the value is
                // stored lowercased. Any other value becomes unsupported with text such as
                // "PROTOCOL,SCTP".
                if (!cv.equals("tcp") && !cv.equals("udp")) {
                    UnsupportedItem item = new UnsupportedItem();
                    item.name = "PROTOCOL,".concat(cv.toUpperCase(locale));
                    z = item;
                } else {
                    List entries = CollectionsKt.listOf(new MatcherEntry(AnyMatcher.INSTANCE, new MatchOptions(null, cv)));
                    Rule node = new Rule();
                    z = node;
                    node.matchers = entries;
                    node.target = null;
                }
            } else {
                String value = StringsKt.trim((CharSequence) fifth).toString();
                RuleMatcher rawType = null;
                if (value.length() != 0) {
                    switch (raw) {
                        case "HOST-SUFFIX":
                        case "DOMAIN-SUFFIX": {
                            // Trailing dots are stripped and the value lowercased. A value that is
                            // empty after stripping leaves rawType null, which makes the rule
                            // invalid.
                            String suffix = StringsKt.trimEnd(StringsKt.trim((CharSequence) value).toString(), '.').toLowerCase(Locale.ROOT);
                            if (suffix.length() > 0) {
                                rawType = new DomainSuffix(suffix);
                            }
                            break;
                        }
                        case "HOST":
                        case "DOMAIN": {
                            String domain = StringsKt.trimEnd(StringsKt.trim((CharSequence) value).toString(), '.').toLowerCase(Locale.ROOT);
                            if (domain.length() > 0) {
                                rawType = new DomainExact(domain);
                            }
                            break;
                        }
                        case "DOMAIN-WILDCARD":
                        case "HOST-WILDCARD": {
                            String wildcard = StringsKt.trimEnd(StringsKt.trim((CharSequence) value).toString(), '.').toLowerCase(Locale.ROOT);
                            if (wildcard.length() > 0) {
                                rawType = new DomainWildcard(wildcard);
                            }
                            break;
                        }
                        case "DOMAIN-KEYWORD":
                        case "HOST-KEYWORD": {
                            // Keywords are only lowercased; dots are kept as written.
                            String keyword = value.toLowerCase(Locale.ROOT);
                            if (keyword.length() > 0) {
                                rawType = new DomainKeyword(keyword);
                            }
                            break;
                        }
                        case "IP-CIDR":
                        case "IP6-CIDR":
                        case "IP-CIDR6": {
                            String cidr = IpAddressParser.normalizeCidr(value, true);
                            if (cidr != null) {
                                rawType = new IpCidr(cidr);
                            }
                            break;
                        }
                        case "GEOIP": {
                            String lower = value.toLowerCase(Locale.ROOT);
                            String code = StringsKt.removePrefix(lower, "!");
                            // The value must be two ASCII lowercase letters after an optional "!";
                            // '{' is the character right after 'z'. The stored value keeps the
                            // "!".
                            if (code.length() == 2) {
                                boolean letters = true;
                                for (int i = 0; i < code.length(); i++) {
                                    char charAt = code.charAt(i);
                                    if ('a' > charAt || charAt >= '{') {
                                        letters = false;
                                        break;
                                    }
                                }
                                if (letters) {
                                    rawType = new GeoIpMatch(lower);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                if (rawType != null) {
                    List entries = CollectionsKt.listOf(new MatcherEntry(rawType, new MatchOptions(null, null)));
                    Rule node = new Rule();
                    node.matchers = entries;
                    node.target = null;
                    z = node;
                } else {
                    z = IgnoredRule.INSTANCE;
                }
            }
            // Matching rules are rebuilt to add the second comma-separated field as the target.
            // When there is no second field the target is null.
            if (z instanceof Rule) {
                String target = (String) CollectionsKt.getOrNull(arrayList, 1);
                List entries = ((Rule) z).matchers;
                Rule withTarget = new Rule();
                withTarget.matchers = entries;
                withTarget.target = target;
                return withTarget;
            }
            return z;
        }
        // AND and OR take one parenthesised body; findMatchingParen returns null when the body
        // does not start with "(" or is unbalanced, which makes the rule invalid.
        String matchingParens = StringsKt.trimStart((CharSequence) rest).toString();
        Integer space = findMatchingParen(matchingParens);
        if (space == null) {
            return IgnoredRule.INSTANCE;
        }

        indexOfFirst = space;
        String afterParens = StringsKt.trimStart((CharSequence) matchingParens.substring(indexOfFirst + 1)).toString();
        String target;
        // An optional ",target" may follow the closing parenthesis. Only the first comma-separated
        // piece after it is kept, trimmed.
        if (afterParens.startsWith(",")) {
            target = StringsKt.trim((String) CollectionsKt.first(StringsKt.split(afterParens.substring(1), new char[]{','}, false, 0))).toString();
        } else {
            target = null;
        }
        String i1 = matchingParens.substring(1, indexOfFirst);
        ArrayList list = new ArrayList<>();
        String str4 = StringsKt.trimStart((CharSequence) i1).toString();

        // The inside must be a run of parenthesised sub-rules with optional commas between them,
        // e.g. "(DOMAIN,a.com),(DST-PORT,443)". Any unbalanced group invalidates the list, and an
        // empty list is also invalid.
        while (str4.length() > 0) {
            Integer matchingParen = findMatchingParen(str4);
            if (matchingParen == null) {
                list = null;
                break;
            }
            int closing = matchingParen;
            list.add(str4.substring(1, closing));
            str4 = StringsKt.trimStart((CharSequence) str4.substring(closing + 1)).toString();
            if (str4.startsWith(",")) {
                str4 = StringsKt.trimStart((CharSequence) str4.substring(1)).toString();
            }
        }
        if (list != null) {
            if (list.isEmpty()) {
                list = null;
            }
            if (list != null) {
                ArrayList arrayList2 = new ArrayList<>();
                int size = list.size();
                int index = 0;
                while (index < size) {
                    Object item = list.get(index);
                    index++;
                    SupportedRuleTypes value2 = parse((String) item);
                    // A child is parsed without its own target. An unsupported child makes the
                    // whole rule unsupported under the outer type name (AND or OR). An invalid
                    // child makes the whole rule invalid.
                    if (value2 instanceof Rule) {
                        arrayList2.add(((Rule) value2).matchers);
                        continue;
                    }
                    if (value2 instanceof UnsupportedItem) {
                        UnsupportedItem unsupported = new UnsupportedItem();
                        unsupported.name = raw;
                        return unsupported;
                    }
                    IgnoredRule invalid = IgnoredRule.INSTANCE;
                    if (value2.equals(invalid)) {
                        return invalid;
                    }
                    throw new NoWhenBranchMatchedException();
                }
                if (raw.equals("OR")) {
                    // OR concatenates the entries of every child into one node that carries the
                    // outer target.
                    List flattened = CollectionsKt.flatten(arrayList2);
                    Rule node = new Rule();
                    node.matchers = flattened;
                    node.target = target;
                    return node;
                }
                RuleMatcher matcher = AnyMatcher.INSTANCE;
                int count = arrayList2.size();
                int position = 0;
                String port = null;
                String protocol = null;
                while (true) {
                    if (position >= count) {
                        combined = new MatcherEntry(matcher, new MatchOptions(port, protocol));
                        break;
                    }
                    List entries = (List) arrayList2.get(position);
                    position++;
                    MatcherEntry single = (MatcherEntry) (entries.size() == 1 ? entries.get(0) : null);
                    if (single == null) {
                        break;
                    }
                    RuleMatcher singleMatcher = single.getMatcher();
                    AnyMatcher any = AnyMatcher.INSTANCE;
                    if (!Intrinsics.areEqual(singleMatcher, any)) {
                        if (!Intrinsics.areEqual(matcher, any)) {
                            break;
                        }
                        matcher = singleMatcher;
                    }
                    MatchOptions condition = single.getOptions();
                    String singlePort = condition.getPort();
                    if (singlePort != null) {
                        if (port != null) {
                            break;
                        }
                        port = singlePort;
                    }
                    String singleProtocol = condition.getProtocol();
                    if (singleProtocol == null) {
                        continue;
                    }
                    if (protocol != null) {
                        break;
                    }
                    protocol = singleProtocol;
                }
                if (combined == null) {
                    UnsupportedItem unsupported = new UnsupportedItem();
                    unsupported.name = raw;
                    return unsupported;
                }
                List entries = CollectionsKt.listOf(combined);
                Rule node = new Rule();
                // AND merges its children into one rule. Each child must have exactly one entry.
                // At most one child may carry a matcher other than RuleTypeAny, at most one a port
                // and at most one a protocol. Any conflict breaks out with combined still null,
                // which gives an UnsupportedItem with the text "AND". For example, DOMAIN plus
                // DST-PORT merges into one rule, but two DOMAIN children do not.
                node.matchers = entries;
                node.target = target;
                return node;
            }
        }
        return IgnoredRule.INSTANCE;
    }

}
