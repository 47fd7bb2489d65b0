package unnamed;

import java.lang.invoke.VarHandle;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds routing rules and groups. Every edit method here returns a new instance built through
 * copy.
 */
public final class ManualRoutingRules
{
    public List rules; // [RoutingRule]

    public List groups; // [RoutingGroup]

    public static final ManualRoutingRulesCompanion Companion = new ManualRoutingRulesCompanion();

    public static final LazyValue[] CHILD_SERIALIZERS;

    public static final ManualRoutingRules DEFAULT;

    public static final Set BLOCKED_CODES;

    static {
        CHILD_SERIALIZERS = new LazyValue[] {ComposeUtils.createLazy(LazyMode.PUBLICATION, new LazyInitializer((byte)26)), null};
        DEFAULT = new ManualRoutingRules(EmptyListHolder.INSTANCE, EmptyListHolder.INSTANCE);
        BLOCKED_CODES = ByteArrayUtil.toSet(new Integer[]{15, 16});
    }

    public ManualRoutingRules() {
    }

    public ManualRoutingRules(List rules, List groups) {
        this.rules = rules;
        this.groups = groups;
    }

    /**
     * Bit 1 of the mask keeps this instance's rules and bit 2 keeps its groups, ignoring the
     * matching argument. For example, mask 1 with new groups keeps the rules and replaces the
     * groups.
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

        if(!SharedHelpers.safeEquals(this.rules, ((ManualRoutingRules)other).rules)) {
            return false;
        }

        if(!SharedHelpers.safeEquals(this.groups, ((ManualRoutingRules)other).groups)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int v = this.rules.hashCode();
        // Computes 31 * rules hash + groups hash, over the same two fields that equals compares.
        return this.groups.hashCode() + v * 0x1F;
    }

    @Override
    public final String toString() {
        return "ManualRoutingRules(rules=" + this.rules + ", groups=" + this.groups + ")";
    }

    /**
     * Returns the first group whose id equals name, or null. The match is on id, not on the
     * display name.
     */
    public final RoutingGroup findGroup(String name) {
        Iterator iterator = this.groups.iterator();
        while(iterator.hasNext()) {
            Object group = iterator.next();
            if(SharedHelpers.safeEquals(((RoutingGroup)group).id, name)) {
                return (RoutingGroup)group;
            }
        }
        return null;
    }

    /**
     * Fails with GROUP_NOT_FOUND before the new name is validated. Groups with a matching id are
     * replaced through copy, and the rest keep their order.
     */
    public final ManualRoutingRules renameGroup(String oldName, String newName) {
        try {
            if(this.findGroup(oldName) == null) {
                RoutingRuleError errorCode = RoutingRuleError.GROUP_NOT_FOUND;
                RoutingRuleException exception = new RoutingRuleException("GROUP_NOT_FOUND");
                exception.error = errorCode;
                throw exception;
            }

            // The group being renamed is excluded from the clash check, so keeping its current
            // name is allowed.
            newName = this.validateGroupName(newName, oldName);
            Iterable groupList = this.groups;
            ArrayList newGroups = new ArrayList(CollectionUtil.sizeOrDefault(groupList, 10));
            Iterator iterator = groupList.iterator();

            while(iterator.hasNext()) {
                RoutingGroup group = (RoutingGroup) iterator.next();
                if(SharedHelpers.safeEquals(group.id, oldName)) {
                    group = RoutingGroup.copy(group, newName, null, 5);
                }
                newGroups.add(group);
            }

            return ManualRoutingRules.copy(this, null, newGroups, 1);
        } catch (Throwable thrown) {
            // rethrow throws the original throwable itself, unwrapped, and its return value is
            // never used.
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
            ArrayList newGroups = new ArrayList(CollectionUtil.sizeOrDefault(groupList, 10));
            Iterator iterator = groupList.iterator();
            while(iterator.hasNext()) {
                RoutingGroup group = (RoutingGroup) iterator.next();
                if(SharedHelpers.safeEquals(group.id, name)) {
                    // Members are deduplicated through a set before being stored as a list.
                    List members = CollectionUtils.toList(CollectionUtils.toSet(newMembers));

                    group = RoutingGroup.copy(group, null, members, 3);
                }
                newGroups.add(group);
            }

            return ManualRoutingRules.copy(this, null, newGroups, 1);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Counts rules whose matcher equals a key matcher for key. A count past Integer.MAX_VALUE
     * throws instead of wrapping.
     */
    public final int countRulesWithKey(String key) {
        int count = 0;
        List list = this.rules;
        if(list != null && list.isEmpty()) {
            return 0;
        }

        Iterator iterator = list.iterator();
        while(iterator.hasNext()) {
            RuleMatcher matcher = ((RoutingRule)iterator.next()).matcher;
            KeyMatcher keyMatcher = new KeyMatcher();
            keyMatcher.key = key;
            VarHandle.storeStoreFence();
            if(SharedHelpers.safeEquals(matcher, keyMatcher) && ++count < 0) {
                Arrays2.throwCountOverflow();
                throw null;
            }
        }

        return count;
    }

    /**
     * For each rule whose id differs from name, actions pointing at target are dropped and target
     * is added to the rule's targets. The rule whose id is name is left unchanged.
     */
    public final ManualRoutingRules removeRuleTarget(RoutingTarget target, String name) {
        Iterable items = this.rules;
        ArrayList newRules = new ArrayList(CollectionUtil.sizeOrDefault(items, 10));
        for(Object item : items) {
            RoutingRule rule = (RoutingRule)item;
            if (!SharedHelpers.safeEquals(rule.id, name)) {
                List targets = rule.targets;
                List actions = rule.actions;
                if (actions == null || !actions.isEmpty()) {
                    boolean found = false;
                    for (Object action : actions) {
                        if (SharedHelpers.safeEquals(((RuleAction) action).target, target)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        ArrayList updatedActions = new ArrayList();
                        for (Object action : actions) {
                            if (!SharedHelpers.safeEquals(((RuleAction) action).target, target)) {
                                updatedActions.add(action);
                            }
                        }
                        // Target is appended only if absent, so repeating the removal never
                        // duplicates it.
                        if (!targets.contains(target)) {
                            targets = CollectionUtils.plus(targets, target);
                        }
                        rule = RoutingRule.copy(rule, null, null, updatedActions, targets, false, null, null, 231);
                    }
                }
            }
            newRules.add(rule);
        }
        return copy(this, newRules, null, 2);
    }

    /**
     * Trims the name, then requires 1 to 40 grapheme clusters and no code point rejected by
     * InvalidCodePointPredicate. For example, a letter with a combining accent counts as one
     * cluster.
     */
    public final String validateGroupName(String newName, String oldName) {
        try {
            newName = StringRegion.trim(newName).toString();
            int graphemeCount = 0;
            BreakIterator breakIterator = BreakIterator.getCharacterInstance();
            breakIterator.setText(newName);
            while (breakIterator.next() != BreakIterator.DONE) {
                graphemeCount++;
            }
            boolean anyMatch = newName.codePoints().anyMatch(new InvalidCodePointPredicate());
            if (newName.length() != 0 && graphemeCount <= 40 && !anyMatch) {
                List groups = this.groups;
                if (groups == null || !groups.isEmpty()) {
                    for (Object group : groups) {
                        RoutingGroup existing = (RoutingGroup) group;
                        // The group whose id is oldName is skipped, so renaming a group to its own
                        // name passes.
                        if (!SharedHelpers.safeEquals(existing.id, oldName) && StringSearch.sameText(existing.name, newName, true)) {
                            RoutingRuleError errorCode = RoutingRuleError.GROUP_NAME_TAKEN;
                            RoutingRuleException exception = new RoutingRuleException("GROUP_NAME_TAKEN");
                            exception.error = errorCode;
                            VarHandle.storeStoreFence();
                            throw exception;
                        }
                    }
                }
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

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
