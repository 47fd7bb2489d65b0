package unnamed;

import java.lang.invoke.VarHandle;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class FilterRuleCompiler {
   public ArrayList items;
   public RuleKind options;
   public RuleMatcher matcher;
   public RocketParseReport resolver;
   public RulePolicy policy;

   /**
    * Returns the hosts of HostRuleItem entries in first-seen order. The LinkedHashSet drops
    * repeats.
    */
   public final List collectHostNames() {
      AbstractCollection hosts = new LinkedHashSet<>();
      ArrayList items = this.items;
      int size = items.size();
      int index = 0;
      while (index < size) {
         Object element = items.get(index);
         index++;
         RuleItem item = (RuleItem) element;
         if (item instanceof HostRuleItem) {
            hosts.add(((HostRuleItem) item).host);
         }
      }
      return CollectionUtils.toList(hosts);
   }

   /**
    * Walks the items in order. An IgnoredRuleItem adds its host straight to rules. A host with no
    * content in resolved goes once into unmatched. Any other item type makes the whole call return
    * null.
    */
   public final CompileResult compileRules(Map resolved) {
      ArrayList rules = new ArrayList<>();
      ArrayList unmatched = new ArrayList<>();
      HashSet seen = new HashSet<>();
      LinkedHashMap counts = new LinkedHashMap<>();
      ArrayList items = this.items;
      int size = items.size();
      int skipped = 0;
      int index = 0;
      while (index < size) {
         Object element = items.get(index);
         index++;
         RuleItem item = (RuleItem) element;
         if (item instanceof IgnoredRuleItem) {
            rules.add(((IgnoredRuleItem) item).host);
            continue;
         }
         if (!(item instanceof HostRuleItem)) {
            Assertions.fail();
            return null;
         }
         HostRuleItem hostItem = (HostRuleItem) item;
         String host = hostItem.host;
         String content = (String) resolved.get(host);
         if (content == null) {
            // seen keeps unmatched free of repeats while keeping first-seen order.
            if (seen.add(host)) {
               unmatched.add(host);
            }
            continue;
         }
         RuleKind kind = hostItem.kind;
         boolean wildcard = hostItem.wildcard;
         RulePolicy rulePolicy = hostItem.policy;
         ArrayList compiled = new ArrayList<>();
         LinkedHashMap unsupported = new LinkedHashMap<>();
         int skippedLines = 0;
         // Blank lines after normalizing are dropped without counting. Every other line either
         // compiles, counts as unsupported, or counts as skipped.
         for (String line : (List<String>) Lists.toList(StringRegion.split(content))) {
            String normalized = HostNormalizer.normalize(line);
            if (normalized.length() != 0) {
               if (wildcard) {
                  // Trims the end, strips leading dots and lowercases in the ROOT locale, so the
                  // result does not depend on the device language. ".Example.COM" becomes
                  // "example.com".
                  String domain = StringRegion.trimStart(StringRegion.trimEnd(normalized).toString(), '.').toLowerCase(Locale.ROOT);
                  if (domain.length() <= 0) {
                     domain = null;
                  }
                  // a domain containing whitespace is rejected
                  check: {
                     if (domain != null) {
                        int position = 0;
                        while (true) {
                           if (position >= domain.length()) {
                              break check;
                           }
                           if (ComposeUtils3.isWhitespaceOrSpace(domain.charAt(position))) {
                              break;
                           }
                           position++;
                        }
                     }
                     // An empty domain, or one containing whitespace, ends as null. The line then
                     // falls through and is counted as skipped.
                     domain = null;
                  }
                  if (domain != null) {
                     MatchSource source;
                     // The leading dot is tested on normalized because domain has already lost it.
                     // ".a.com" gives a suffix match, "a.com" an exact one.
                     if (StringSearch.startsWith(normalized, ".", false)) {
                        SuffixMatcher suffix = new SuffixMatcher();
                        source = suffix;
                        suffix.value = domain;
                     } else {
                        ExactMatcher exact = new ExactMatcher();
                        source = exact;
                        exact.value = domain;
                     }
                     compiled.add(new FilterRule(source, kind, rulePolicy, 4));
                     continue;
                  }
               } else {
                  Set knownTypes = SupportedRuleTypes.types;
                  SupportedRuleTypes parsed = RuleParser.parse(normalized);
                  if (parsed instanceof Rule) {
                     for (MatcherEntry matcherEntry : (List<MatcherEntry>) ((Rule) parsed).matchers) {
                        MatchSource source = matcherEntry.host;
                        MatchOptions matchOptions = matcherEntry.options;
                        // Options with neither sawEmptyOption nor protocol set are stored as null.
                        if (matchOptions.sawEmptyOption == null && matchOptions.protocol == null) {
                           matchOptions = null;
                        }
                        compiled.add(new FilterRule(source, kind, matchOptions, rulePolicy));
                     }
                     continue;
                  }
                  if (parsed instanceof UnsupportedItem) {
                     String name = ((UnsupportedItem) parsed).name;
                     Integer one = 1;
                     SumOperator operator = SumOperator.INSTANCE;
                     IntBiFunctionAdapter adder = new IntBiFunctionAdapter((byte) 1);
                     VarHandle.storeStoreFence();
                     // Counts each unsupported rule name within this host. The totals are merged
                     // into counts after all of its lines.
                     unsupported.merge(name, one, adder);
                     continue;
                  }
                  // Only IgnoredRule may reach this point, and it counts as skipped. Any other
                  // parse result returns null for the whole compile.
                  if (!parsed.equals(IgnoredRule.INSTANCE)) {
                     Assertions.fail();
                     return null;
                  }
               }
               skippedLines++;
            }
         }
         // A host's rules are added only after every one of its lines is handled, so an early null
         // return leaves nothing half added.
         rules.addAll(compiled);
         for (Map.Entry countEntry : (Set<Map.Entry>) unsupported.entrySet()) {
            String key = (String) countEntry.getKey();
            Integer count = ((Number) countEntry.getValue()).intValue();
            CountSum sum = CountSum.INSTANCE;
            IntBiFunctionAdapter merger = new IntBiFunctionAdapter((byte) 0);
            VarHandle.storeStoreFence();
            counts.merge(key, count, merger);
         }
         skipped += skippedLines;
      }

      CompileResult result = new CompileResult();
      result.rules = rules;
      result.unmatched = unmatched;
      result.counts = counts;
      result.count = skipped;
      VarHandle.storeStoreFence();
      return result;
   }
}
