/*
 * Holds the fixed set of rule type keywords treated as supported.
 */
package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class SupportedRuleTypes {
    public static final Set RULE_TYPES;

    static {
        // Thirteen entries. Kotlin's setOf keeps them in the listed order when iterating.
        RULE_TYPES = SetsKt.setOf(new String[]{"URL-REGEX", "USER-AGENT", "PROCESS-NAME", "NOT", "SRC-IP-CIDR", "SRC-IP", "SRC-PORT", "IN-PORT", "SUBNET", "IP-ASN", "SCRIPT", "CELLULAR-RADIO", "DEVICE-NAME"});
    }
}
