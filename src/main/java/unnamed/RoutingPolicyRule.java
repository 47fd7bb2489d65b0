/*
 * Holds one routing rule as a mutable value with a required pattern and decision, plus optional
 * conditions and pick. Equality and hashing cover all four fields, and a null conditions or pick
 * counts as hash 0. A static table of lazily built serializers lines up with the field order.
 */
package unnamed;

public final class RoutingPolicyRule {
    public static final RoutingPolicyRuleCompanion Companion = new RoutingPolicyRuleCompanion();
    public static final Lazy[] fieldSerializers;
    public RoutingPattern pattern;
    public RoutingDecision decision;
    public RoutingConditions conditions;
    public RoutingPick pick;

    static {
        RoutingPickCompanion pickCompanion = RoutingPick.Companion;
        // One slot per field in declaration order; only pattern and decision get a serializer,
        // built lazily from SerializerSupplier, while conditions and pick stay null.
        Lazy[] serializers = new Lazy[4];
        // PUBLICATION lets several threads compute a value at the same time, but only the first
        // result published is kept.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        serializers[0] = Support.lazy(mode, new SerializerSupplier((byte) 26));
        serializers[1] = Support.lazy(mode, new SerializerSupplier((byte) 27));
        serializers[2] = null;
        serializers[3] = null;
        fieldSerializers = serializers;
    }

    public RoutingPolicyRule(RoutingPattern pattern, RoutingDecision decision, RoutingConditions conditions, RoutingPick routingPick) {
        // getClass() throws NullPointerException on null, so pattern and decision must be
        // non-null, and hashCode relies on that.
        pattern.getClass();
        decision.getClass();
        this.pattern = pattern;
        this.decision = decision;
        this.conditions = conditions;
        this.pick = routingPick;
    }

    public RoutingPolicyRule(RoutingPattern routingPattern, RoutingDecision routingDecision, RoutingPick routingPick, int i) {
        // conditions is always null here, and bit 8 of the mask replaces pick with null: i = 8
        // gives a null pick, while i = 0 keeps routingPick.
        this(routingPattern, routingDecision, null, (i & 8) == 0 ? routingPick : null);
    }

    public RoutingPolicyRule() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RoutingPolicyRule)) {
            return false;
        }
        RoutingPolicyRule routingPolicyRule = (RoutingPolicyRule) obj;
        if (Preconditions.hasValue((Object) this.pattern, (Object) routingPolicyRule.pattern) && this.decision == routingPolicyRule.decision && Preconditions.hasValue((Object) this.conditions, (Object) routingPolicyRule.conditions) && Preconditions.hasValue((Object) this.pick, (Object) routingPolicyRule.pick)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hashCode = (this.decision.hashCode() + (this.pattern.hashCode() * 31)) * 31;
        RoutingConditions routingConditions = this.conditions;
        int hashCode2 = (hashCode + (routingConditions == null ? 0 : routingConditions.hashCode())) * 31;
        RoutingPick routingPick = this.pick;
        return hashCode2 + (routingPick != null ? routingPick.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "RoutingPolicyRule(pattern=" + this.pattern + ", decision=" + this.decision + ", conditions=" + this.conditions + ", pick=" + this.pick + ')';
    }
}
