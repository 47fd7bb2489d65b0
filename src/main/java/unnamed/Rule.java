/*
 * Value class pairing a list of matchers with a nullable target string; equals, hashCode and
 * toString all cover both fields.
 */
package unnamed;

import java.util.List;

/*
* Rule pairing a list of matchers with an optional target.
*/
public final class Rule extends unnamed.SupportedRuleTypes {
  public List matchers;
  public java.lang.String target;

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof Rule)) {
      return false;
    }
    Rule rule = (Rule) other;
    // The matchers list must be non-null, since its equals is called; the target is compared
    // null-safely.
    return this.matchers.equals(rule.matchers) && kotlin.jvm.internal.Intrinsics.areEqual(this.target, rule.target);
  }

  @Override
  public final int hashCode() {
    int result = this.matchers.hashCode() * 31;
    java.lang.String target = this.target;
    // A null target adds 0; for example, a matchers hash of 5 with a null target gives 5 * 31 + 0
    // = 155.
    return result + (target == null ? 0 : target.hashCode());
  }

  @Override
  public final java.lang.String toString() {
    return "Rule(matchers=" + this.matchers + ", target=" + this.target + ")";
  }
}
