/*
 * Turns a parsed rule list into one flat list of DomainRule entries. collectHostNames lists the
 * rule-set URLs, and compileRules looks those same URLs up in a map of URL to content.
 * compileRules expands each set's content line by line, keeps the item order, and returns the
 * rules together with the URLs that had no content, a tally of unsupported rule names and a count
 * of skipped lines.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

/**
 * A parsed rocket configuration: its rules in order (single rules and rule sets), the FINAL
 * outcome (options) and group (policy), the DNS upstream from [General] (matcher) and the parse
 * tally (resolver).
 */
public final class FilterRuleCompiler {
   public List items;
   public RuleOutcome options;
   public ProxySource matcher;
   public RocketParseReport resolver;
   public ServerGroup policy;

   /**
    * Returns the URLs of the rule sets in first-seen order. The LinkedHashSet drops
    * repeats.
    */
   public final List<String> collectHostNames() {
      AbstractCollection hosts = new LinkedHashSet<>();
      List items = this.items;
      int size = items.size();
      int index = 0;
      // Only GroupRule items contribute; for items [set u1, domain rule, set u1, set u2] the
      // result is [u1, u2].
      while (index < size) {
         Object element = items.get(index);
         index++;
         RocketRule item = (RocketRule) element;
         if (item instanceof GroupRule) {
            hosts.add(((GroupRule) item).getUrl());
         }
      }
      return CollectionsKt.toList(hosts);
   }

   /**
    * Walks the items in order. A single rule goes straight to rules; a rule set's rules follow
    * from its content in resolved (by URL), and a set with no content goes once into unmatched.
    */
   public final CompileResult compileRules(Map resolved) {
      ArrayList rules = new ArrayList<>();
      ArrayList unmatched = new ArrayList<>();
      // If two sets share a URL that is missing from the map, the first add returns true and lists
      // it, and the second add returns false.
      HashSet seen = new HashSet<>();
      // Sums unsupported rule names over all sets, keeping their first-seen order.
      LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
      List items = this.items;
      int size = items.size();
      // Counts non-blank lines that became neither rules nor unsupported entries: wildcard lines
      // whose domain is rejected, and lines parsed as IgnoredRule.
      int skipped = 0;
      int index = 0;
      while (index < size) {
         Object element = items.get(index);
         index++;
         RocketRule item = (RocketRule) element;
         if (item instanceof DomainRule) {
            rules.add(item);
            continue;
         }
         // Any item type other than DomainRule or GroupRule throws NoWhenBranchMatchedException.
         if (!(item instanceof GroupRule)) {
            throw new NoWhenBranchMatchedException();
         }
         GroupRule hostItem = (GroupRule) item;
         String host = hostItem.getUrl();
         // A URL that has no key in the map, or maps to null, is treated as unresolved and adds
         // nothing to rules.
         String content = (String) resolved.get(host);
         if (content == null) {
            if (seen.add(host)) {
               unmatched.add(host);
            }
            continue;
         }
         // Each rule built from this set takes the set's outcome and group, whatever the line
         // itself says.
         RuleOutcome kind = hostItem.getPolicy().getOutcome();
         boolean wildcard = hostItem.getWildcard();
         ServerGroup rulePolicy = hostItem.getPolicy().getGroup();
         ArrayList compiled = new ArrayList<>();
         LinkedHashMap<String, Integer> unsupported = new LinkedHashMap<>();
         int skippedLines = 0;
         for (String line : StringsKt.lines(content)) {
            String normalized = RocketConfigKt.ruleLine(line);
            // Lines that normalize to empty are dropped without being counted as skipped.
            if (normalized.length() != 0) {
               if (wildcard) {
                  // Trailing whitespace is trimmed, leading dots are stripped and the text is
                  // lowercased with Locale.ROOT so the device locale does not change it;
                  // ".Example.COM " becomes "example.com".
                  String domain = StringsKt.trimStart(StringsKt.trimEnd((CharSequence) normalized).toString(), '.').toLowerCase(Locale.ROOT);
                  if (domain.length() <= 0) {
                     domain = null;
                  }
                  // a domain containing whitespace is rejected
                  check: {
                     // Scanning to the end breaks out of the labelled block and skips the reset
                     // below; a whitespace character breaks only the inner loop and falls through
                     // to domain = null, so " a.com" (leading space, untouched by the trims) is
                     // rejected.
                     if (domain != null) {
                        int position = 0;
                        while (true) {
                           if (position >= domain.length()) {
                              break check;
                           }
                           if (CharsKt.isWhitespace(domain.charAt(position))) {
                              break;
                           }
                           position++;
                        }
                     }
                     domain = null;
                  }
                  if (domain != null) {
                     RuleMatcher source;
                     // The choice looks at the normalized line, not the trimmed domain:
                     // ".example.com" gives DomainSuffix("example.com") and "example.com" gives
                     // DomainExact.
                     if (normalized.startsWith(".")) {
                        source = new DomainSuffix(domain);
                     } else {
                        source = new DomainExact(domain);
                     }
                     compiled.add(new DomainRule(source, kind, rulePolicy, null));
                     continue;
                  }
               } else {
                  // Non-wildcard lines go through RuleParser; a Rule can carry several matchers,
                  // and each becomes its own DomainRule with the set's policy.
                  SupportedRuleTypes parsed = RuleParser.parse(normalized);
                  if (parsed instanceof Rule) {
                     for (MatcherEntry matcherEntry : (List<MatcherEntry>) ((Rule) parsed).matchers) {
                        RuleMatcher source = matcherEntry.getMatcher();
                        MatchOptions matchOptions = matcherEntry.getOptions();
                        // Options with neither port nor protocol set are stored as null.
                        if (matchOptions.getPort() == null && matchOptions.getProtocol() == null) {
                           matchOptions = null;
                        }
                        compiled.add(new DomainRule(source, kind, rulePolicy, matchOptions));
                     }
                     continue;
                  }
                  if (parsed instanceof UnsupportedItem) {
                     String name = ((UnsupportedItem) parsed).name;
                     Integer one = 1;
                     // Names are counted per set here and merged into the overall counts once the
                     // set is done.
                     unsupported.merge(name, one, Integer::sum);
                     continue;
                  }
                  // Any other parse result throws; IgnoredRule falls through to the skipped-line
                  // count below.
                  if (!parsed.equals(IgnoredRule.INSTANCE)) {
                     throw new NoWhenBranchMatchedException();
                  }
               }
               // Reached by rejected wildcard domains and IgnoredRule lines, so a wildcard set
               // with lines "a.com", "bad host" and "" adds one rule and one skipped line.
               skippedLines++;
            }
         }
         // The set's rules are appended in one block after its whole content is processed, so they
         // sit at the set's position among the items.
         rules.addAll(compiled);
         for (Map.Entry countEntry : unsupported.entrySet()) {
            String key = (String) countEntry.getKey();
            Integer count = ((Number) countEntry.getValue()).intValue();
            counts.merge(key, count, Integer::sum);
         }
         skipped += skippedLines;
      }

      return new CompileResult(rules, unmatched, counts, skipped);
   }
}
