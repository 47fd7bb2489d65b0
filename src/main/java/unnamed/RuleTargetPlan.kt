package unnamed

typealias RoutingPlan = RuleTargetPlan

/**
 * Outbound tags by target, and by config group name, for targets routed through a TargetServer (an extra
 * outbound, tagged balancer, that reaches server instead of the selected one).
 */
data class PlanAliases(
    val targets: Map<GroupTarget, String> = emptyMap(),
    val groups: Map<String, String> = emptyMap(),
) {
    /** The tag for target, or null when it uses the main outbounds. */
    fun tagFor(target: GroupTarget): String? = targets[target]

    /** The tag for a config group by name, or null when it uses the main outbounds. */
    fun tagForGroup(name: String): String? = groups[name]
}

/**
 * How the rule targets were resolved for one selected server: the targets in resolution order,
 * the server id each one got, those left without a server, and the extra outbounds.
 */
data class RuleTargetPlan(
    val targets: List<GroupTarget>,
    val assignments: Map<GroupTarget, String>,
    val unresolved: Set<GroupTarget>,
    val viaOutbounds: List<TargetServer>,
    val aliases: PlanAliases,
) {
    companion object {
        @JvmField
        val EMPTY = RuleTargetPlan(emptyList(), emptyMap(), emptySet(), emptyList(), PlanAliases())

        @JvmField
        val DEFAULT = EMPTY
    }
}
