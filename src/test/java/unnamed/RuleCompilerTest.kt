/*
 * Tests how buildRoutingConfig turns manual rules, a blocked-domain list and a parsed rocket
 * config into a list of route rules. Each test builds its input, calls the builder and compares
 * the rules it returns, or the limit a thrown TooManyRulesException reports.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The merging and limits of PolicyKind's buildRoutingConfig. */
class RuleCompilerTest {
    /**
     * With no rocket config, no outbound map and default aliases, only the manual rules and the
     * blocked list shape the result.
     */
    private fun compile(rules: List<RoutingRule>, blocked: List<String> = emptyList()) =
        PolicyKind.buildRoutingConfig(ManualRoutingRules(rules, emptyList()), null, emptyMap(), blocked, PlanAliases())

    @Test
    fun onlyRulesOfOneTypeMergeAndGeoIpRulesStayApart() {
        val rules = listOf(
            RoutingRule("1", DomainSuffix("a.example"), RuleOutcome.DIRECT),
            RoutingRule("2", IpCidr("192.0.2.0/24"), RuleOutcome.DIRECT),
            RoutingRule("3", IpCidr("198.51.100.0/24"), RuleOutcome.DIRECT),
            RoutingRule("4", GeoIpMatch("de"), RuleOutcome.DIRECT),
            RoutingRule("5", GeoIpMatch("fr"), RuleOutcome.DIRECT),
            RoutingRule("6", DomainSuffix("a.example"), RuleOutcome.REJECT),
        )
        // Rule 1 stands alone because rule 2 is of another type. Rules 2 and 3 merge into one
        // entry because both are IpCidr with the same outcome. The two GeoIpMatch rules stay
        // separate. Rule 6 repeats rule 1's domain with another outcome and yields no entry.
        assertEquals(
            listOf(listOf("domain:a.example"), listOf("192.0.2.0/24", "198.51.100.0/24"), listOf("geoip:de"), listOf("geoip:fr")),
            compile(rules).rules.map { it.domains + it.ips },
        )
    }

    @Test
    fun blockedDomainsHaveTheirOwnCapOutsideTheRuleLimit() {
        // The range 0..300000 gives 300,001 names, one over the cap of 300,000 that the exception
        // reports, while drop(1) leaves exactly 300,000, which passes.
        val blocked = (0..300000).map { "d$it.example" }
        assertEquals(300000, assertThrows(TooManyRulesException::class.java) { compile(emptyList(), blocked) }.limit)
        // The blocked domains merge into one rule and do not count against the 100,000 entries.
        assertEquals(1, compile(emptyList(), blocked.drop(1)).rules.size)
    }

    @Test
    fun rocketRulesKeepTheirPortAndProtocolFiltersAndWildcards() {
        val rocket = parseRocketConfig(
            "[Rule]\nAND,((DOMAIN,a.example),(DST-PORT,443)),DIRECT\nPROTOCOL,UDP,REJECT\n" +
                "DOMAIN-WILDCARD,*.b?.example,DIRECT\nAND,((DOMAIN,a.example),(DOMAIN,c.example)),DIRECT\nFINAL,DIRECT\n",
        )
        // A wildcard becomes an anchored regexp: * turns into .*, ? into a single dot, and literal
        // dots are escaped. The AND of two domains and the FINAL line produce no entry.
        assertEquals(
            listOf(
                RouteRule(listOf("full:a.example"), emptyList(), RuleOutcome.DIRECT, null, "443", null),
                RouteRule(emptyList(), emptyList(), RuleOutcome.REJECT, null, null, "udp"),
                RouteRule(listOf("regexp:^.*\\.b.\\.example$"), emptyList(), RuleOutcome.DIRECT, null),
            ),
            PolicyKind.buildRoutingConfig(ManualRoutingRules(emptyList(), emptyList()), rocket, emptyMap(), emptyList(), PlanAliases()).rules,
        )
    }
}
