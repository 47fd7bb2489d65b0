/*
 * Tallies the results of parsing a rule file: tunnel, direct and reject rule counts, ignored
 * entries counted by kind, unparsable lines and rule sets. countRule adds one to the counter that
 * matches the outcome, and addIgnoredCount adds to the count for a kind. Equality and hashing
 * cover all six fields, so two reports with the same counts are equal.
 */
package unnamed;

import java.util.Map;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class RocketParseReport {

	public int tunnelRules;

	public int directRules;

	public int rejectRules;

	public Map ignored;

	public int unparsable;

	public int ruleSets;

	public final void countRule(RuleOutcome kind) {
		kind.getClass();

		// The ordinal mapping is 0 for tunnel, 1 for direct and 2 for reject. Any other ordinal
		// throws NoWhenBranchMatchedException without counting anything.
		switch (kind.ordinal()) {
			case 0:
				++this.tunnelRules;
				break;
			case 1:
				++this.directRules;
				break;
			case 2:
				++this.rejectRules;
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}
	}

	/**
	 * A missing kind starts from 0. Adding 3 and then 2 to an absent kind leaves 5. The ignored
	 * map must be set before this is called.
	 */
	public final void addIgnoredCount(int delta, String kind) {
		Integer current = (Integer) this.ignored.get(kind);
		this.ignored.put(kind, (current != null ? current.intValue() : 0) + delta);
	}

	@Override
	public final String toString() {
		return "RocketParseReport(tunnelRules=" + this.tunnelRules + ", directRules=" + this.directRules + ", rejectRules=" + this.rejectRules + ", ignored=" + this.ignored + ", unparsable=" + this.unparsable + ", ruleSets=" + this.ruleSets + ")";
	}

	@Override
	public final int hashCode() {
		// Each field is folded in with a multiplier of 31, in declaration order.
		int result = Integer.hashCode(this.tunnelRules) * 31;
		result = (result + Integer.hashCode(this.directRules)) * 31;
		result = (result + Integer.hashCode(this.rejectRules)) * 31;
		result = (this.ignored.hashCode() + result) * 31;
		result = (result + Integer.hashCode(this.unparsable)) * 31;
		return Integer.hashCode(this.ruleSets) + result;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}

		if (!(other instanceof RocketParseReport)) {
			return false;
		}

		RocketParseReport that = (RocketParseReport) other;

		if (this.tunnelRules != that.tunnelRules) {
			return false;
		}

		if (this.directRules != that.directRules) {
			return false;
		}

		if (this.rejectRules != that.rejectRules) {
			return false;
		}
		if (!Intrinsics.areEqual(this.ignored, that.ignored)) {
			return false;
		}

		if (this.unparsable != that.unparsable) {
			return false;
		}

		return this.ruleSets == that.ruleSets;
	}
}
