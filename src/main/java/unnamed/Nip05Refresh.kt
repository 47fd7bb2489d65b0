/*
 * Handles each entry in turn: it resolves the entry's host into names and checks that the tunnel
 * is active and not suspended. It then appends those names as domain-suffix targets to the rule
 * whose key matches and whose target is that entry, and hands the rebuilt routing to the
 * controller. A failed lookup or a non-matching rule skips only that entry.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import java.util.UUID

class Nip05Refresh(
    private val entries: ArrayList<NipEntry>,
    private val registry: TunnelController,
    private val batchSize: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        for (entry in entries) {
            // The key is recorded before resolution, so it stays recorded even when the lookup
            // fails.
            registry.notifiedKeys.add(entry.notifiedKey)

            val suffixes = runCatching {
                val resolver = HostResolver()
                resolver.fallback = FallbackResolver(batchSize, null)
                resolver.timeout = 5000
                resolver.resolve(entry.host)
            }.getOrNull()

            // runCatching turns any resolver exception into null, which skips the entry here.
            if (suffixes == null || !registry.getState().isActive() || registry.getState().isSuspended()) continue

            val routing = registry.getState().routing
            val rules = routing.rules
            val ruleIndex = rules.indexOfFirst { it.key == entry.key }

            var newRouting: ManualRoutingRules? = null
            if (ruleIndex >= 0) {
                val rule = rules[ruleIndex]
                val ruleTarget = rule.target()
                val targets = rule.targets
                if (ruleTarget == entry) {
                    val excluded = rule.excluded.toSet()
                    val seen = HashSet<DomainName>()
                    for (other in rules) {
                        seen.add(other.domain)
                    }
                    for (existing in targets) {
                        seen.add(existing.domain)
                    }
                    // A rule holds at most 50 targets.
                    val room = maxOf(0, 50 - targets.size)
                    val added = ArrayList<RuleTarget>()
                    for (name in suffixes) {
                        if (added.size >= room) break
                        val domain = runCatching { DomainName.parse(DomainKind.DOMAIN_SUFFIX, name) }.getOrNull()
                        // seen holds every rule's domain and this rule's targets, and add returns
                        // false on a repeat. A name is therefore dropped if it cannot be parsed,
                        // is excluded, is already used, or repeats within this resolution.
                        if (domain != null && domain !in excluded && seen.add(domain)) {
                            added.add(RuleTarget(domain, UUID.randomUUID().toString()))
                        }
                    }

                    val updated = rule.copy(targets = targets + added, enabled = rule.enabled)
                    val newRules = ArrayList<RoutingRule>(rules.size)
                    for ((index, current) in rules.withIndex()) {
                        newRules.add(if (index == ruleIndex) updated else current)
                    }
                    newRouting = routing.copy(rules = newRules)
                }
            }

            // A rebuilt routing is passed on even when no target was added.
            if (newRouting == null) continue
            registry.switchServer(newRouting, false)
        }
    }
}
