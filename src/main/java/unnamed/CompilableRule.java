/*
 * Immutable rule entry pairing a key with an outcome, a specificity, a sort key and an optional
 * via value. New variants come from copy, whose flag bits choose which arguments are replaced by
 * the instance's own values, and withVia uses copy to change only the via value.
 */
package unnamed;

public final class CompilableRule {
    public final RuleKey key;
    public final RuleOutcome decision;
    public final int specificity;
    public final String sortKey;
    public final String via;

    public CompilableRule(RuleKey key, RuleOutcome decision, int specificity, String sortKey, String via) {
        // Only the decision is null-checked here; copy also rejects a null key or sort key.
        decision.getClass();
        this.key = key;
        this.decision = decision;
        this.specificity = specificity;
        this.sortKey = sortKey;
        this.via = via;
    }

    /**
     * Bit 1 of flags keeps the instance key, and bit 16 keeps the instance via. The decision,
     * specificity and sort key always come from the instance, so flags 15 keep the key but take
     * the given via.
     */
    public static CompilableRule copy(CompilableRule instance, RuleKey key, String via, int flags) {
        if ((flags & 1) != 0) key = instance.key;
        RuleOutcome decision = instance.decision;
        int specificity = instance.specificity;
        String sortKey = instance.sortKey;
        if ((flags & 16) != 0) via = instance.via;
        key.getClass();
        decision.getClass();
        sortKey.getClass();
        return new CompilableRule(key, decision, specificity, sortKey, via);
    }

    public final CompilableRule withVia(String via) {
        // The via is kept only for a TUNNEL decision; any other decision gets null.
        return copy(this, null, this.decision == RuleOutcome.TUNNEL ? via : null, 15);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CompilableRule)) return false;
        CompilableRule that = (CompilableRule) other;
        if (!SharedHelpers.safeEquals(key, that.key)) return false;
        if (decision != that.decision) return false;
        if (specificity != that.specificity) return false;
        if (!SharedHelpers.safeEquals(sortKey, that.sortKey)) return false;
        return SharedHelpers.safeEquals(via, that.via);
    }

    @Override
    public final int hashCode() {
        int h = key.hashCode();
        int r = (h * 31) + decision.hashCode();
        r = Formatter2.hashInt(specificity, r * 31, 31);
        r = HashCombiner.withString(r, 31, sortKey);
        return r + (via == null ? 0 : via.hashCode());
    }

    @Override
    public final String toString() {
        return new StringBuilder("CompilableRule(key=").append(key).append(", decision=").append(decision)
                .append(", specificity=").append(specificity).append(", sortKey=").append(sortKey).append(", via=").append(via).append(")").toString();
    }
}
