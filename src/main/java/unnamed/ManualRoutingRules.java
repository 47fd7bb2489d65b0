/*
 * Keeps a list of routing rules and a list of named groups. Each edit returns a new instance built
 * through copy instead of changing the lists in place. Group edits first check that the group
 * exists, validate names through validateGroupName, and rebuild the group list with one entry
 * replaced. Failures are raised as RoutingRuleException carrying a RoutingRuleError code, and
 * rethrow passes them through the catch blocks unchanged.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class ManualRoutingRules
{
    public List<RoutingRule> rules;

    public List<RoutingGroup> groups;

    public static final ManualRoutingRules DEFAULT;

    public static final Set BLOCKED_CODES;

    static {
        // Instance with no rules and no groups.
        DEFAULT = new ManualRoutingRules(Collections.emptyList(), Collections.emptyList());
        BLOCKED_CODES = Set.of(15, 16);
    }

    public ManualRoutingRules() {
    }

    public ManualRoutingRules(List<RoutingRule> rules, List<RoutingGroup> groups) {
        this.rules = rules;
        this.groups = groups;
    }

    /**
     * Bit 1 of i keeps this instance's rules in place of the rules argument, and bit 2 keeps its
     * groups. For example, i = 1 with newGroups gives the old rules and the new groups. The lists
     * are shared, not copied.
     */
    public static ManualRoutingRules copy(ManualRoutingRules manualRoutingRules, ArrayList rules, ArrayList groups, int i) {
        List newRules = rules;
        List newGroups = groups;
        if((i & 1) != 0) {
            newRules = manualRoutingRules.rules;
        }
        if((i & 2) != 0) {
            newGroups = manualRoutingRules.groups;
        }
        return new ManualRoutingRules(newRules, newGroups);
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(!(other instanceof ManualRoutingRules)) {
            return false;
        }

        if(!Objects.equals(this.rules, ((ManualRoutingRules)other).rules)) {
            return false;
        }

        if(!Objects.equals(this.groups, ((ManualRoutingRules)other).groups)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int v = this.rules.hashCode();
        // 31 times the rules hash plus the groups hash, matching the two fields equals compares.
        return this.groups.hashCode() + v * 0x1F;
    }

    @Override
    public final String toString() {
        return "ManualRoutingRules(rules=" + this.rules + ", groups=" + this.groups + ")";
    }

    /**
     * Linear scan by group id, not by display name. Returns the first match, or null.
     */
    public final RoutingGroup findGroup(String name) {
        Iterator iterator = this.groups.iterator();
        while(iterator.hasNext()) {
            Object group = iterator.next();
            if(Objects.equals(((RoutingGroup)group).id, name)) {
                return (RoutingGroup)group;
            }
        }
        return null;
    }

    public final ManualRoutingRules renameGroup(String oldName, String newName) {
        try {
            // A missing group fails with GROUP_NOT_FOUND before any name validation runs.
            if(this.findGroup(oldName) == null) {
                RoutingRuleError errorCode = RoutingRuleError.GROUP_NOT_FOUND;
                RoutingRuleException exception = new RoutingRuleException("GROUP_NOT_FOUND");
                exception.error = errorCode;
                throw exception;
            }

            // Passing oldName lets the group keep its own name, even in a different case, without
            // failing the duplicate check.
            newName = this.validateGroupName(newName, oldName);
            Iterable groupList = this.groups;
            ArrayList newGroups = new ArrayList(10);
            Iterator iterator = groupList.iterator();

            while(iterator.hasNext()) {
                RoutingGroup group = (RoutingGroup) iterator.next();
                if(Objects.equals(group.id, oldName)) {
                    // Only the display name changes; the id and server ids carry over.
                    group = new RoutingGroup(group.id, newName, group.serverIds);
                }
                newGroups.add(group);
            }

            // Mask 1 keeps the current rules and takes newGroups.
            return ManualRoutingRules.copy(this, null, newGroups, 1);
        } catch (Throwable thrown) {
            // Rethrows the original exception as is, so callers see RoutingRuleException rather
            // than a wrapper.
            throw rethrow(thrown);
        }
    }

    public final ManualRoutingRules setGroupMembers(String name, ArrayList newMembers) {
        try {
            if(this.findGroup(name) == null) {
                RoutingRuleError errorCode = RoutingRuleError.GROUP_NOT_FOUND;
                RoutingRuleException exception = new RoutingRuleException("GROUP_NOT_FOUND");
                exception.error = errorCode;
                throw exception;
            }

            Iterable groupList = this.groups;
            ArrayList newGroups = new ArrayList(10);
            Iterator iterator = groupList.iterator();
            while(iterator.hasNext()) {
                RoutingGroup group = (RoutingGroup) iterator.next();
                if(Objects.equals(group.id, name)) {
                    // LinkedHashSet drops duplicate members and keeps first-seen order. For
                    // example, [a, b, a] becomes [a, b].
                    List members = new ArrayList(new LinkedHashSet(newMembers));

                    group = new RoutingGroup(group.id, group.name, members);
                }
                newGroups.add(group);
            }

            return ManualRoutingRules.copy(this, null, newGroups, 1);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Counts rules that target the saved group with id key. A count past Integer.MAX_VALUE
     * throws instead of wrapping.
     */
    public final int ruleCount(String key) {
        int count = 0;
        List list = this.rules;
        if(list != null && list.isEmpty()) {
            return 0;
        }

        Iterator iterator = list.iterator();
        while(iterator.hasNext()) {
            GroupTarget target = ((RoutingRule)iterator.next()).target;
            // A new SavedGroupTarget is built for each rule and compared by equals. ++count < 0
            // holds only when the int wraps past Integer.MAX_VALUE.
            if(Objects.equals(target, new SavedGroupTarget(key)) && ++count < 0) {
                throw new ArithmeticException("Count overflow has happened.");
            }
        }

        return count;
    }

    /**
     * Every rule whose id differs from name and whose target is target loses that target and
     * keeps its matcher and outcome. The rule whose id is name is left unchanged.
     */
    public final ManualRoutingRules removeRuleTarget(GroupTarget target, String name) {
        Iterable items = this.rules;
        ArrayList newRules = new ArrayList(10);
        for(Object item : items) {
            RoutingRule rule = (RoutingRule)item;
            if (!Objects.equals(rule.id, name) && Objects.equals(rule.target, target)) {
                // Passing null as the fourth argument clears the rule's target.
                rule = new RoutingRule(rule.id, rule.matcher, rule.outcome, null);
            }
            newRules.add(rule);
        }
        // Mask 2 keeps the current groups and takes the rebuilt rules.
        return copy(this, newRules, null, 2);
    }

    /**
     * Trims the name, then requires 1 to 40 grapheme clusters and no code point rejected by
     * Character.isISOControl. For example, a letter with a combining accent counts as one
     * cluster.
     */
    public final String validateGroupName(String newName, String oldName) {
        try {
            newName = newName.trim();
            int graphemeCount = 0;
            BreakIterator breakIterator = BreakIterator.getCharacterInstance();
            breakIterator.setText(newName);
            // Each next call returns the boundary after one more cluster, so an empty string
            // counts 0.
            while (breakIterator.next() != BreakIterator.DONE) {
                graphemeCount++;
            }
            boolean anyMatch = newName.codePoints().anyMatch(Character::isISOControl);
            // A name that is empty after trimming, longer than 40 clusters, or contains a control
            // character gives INVALID_GROUP_NAME. Duplicates are checked only after these checks
            // pass.
            if (newName.length() != 0 && graphemeCount <= 40 && !anyMatch) {
                List groups = this.groups;
                if (groups == null || !groups.isEmpty()) {
                    for (Object group : groups) {
                        RoutingGroup existing = (RoutingGroup) group;
                        // Names match ignoring case, and the group whose id is oldName is skipped.
                        // For example, an existing group named Work makes the name work fail with
                        // GROUP_NAME_TAKEN for every other group.
                        if (!Objects.equals(existing.id, oldName) && existing.name.equalsIgnoreCase(newName)) {
                            RoutingRuleError errorCode = RoutingRuleError.GROUP_NAME_TAKEN;
                            RoutingRuleException exception = new RoutingRuleException("GROUP_NAME_TAKEN");
                            exception.error = errorCode;
                            VarHandle.storeStoreFence();
                            throw exception;
                        }
                    }
                }
                // Returns the trimmed name, which the callers store.
                return newName;
            }
            RoutingRuleError errorCode = RoutingRuleError.INVALID_GROUP_NAME;
            RoutingRuleException exception = new RoutingRuleException("INVALID_GROUP_NAME");
            exception.error = errorCode;
            VarHandle.storeStoreFence();
            throw exception;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable escape without being declared or wrapped. The
     * return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
