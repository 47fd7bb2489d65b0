package unnamed

import kotlinx.serialization.Serializable

/**
 * Where a routing rule or a config group sends its traffic. Equal targets are resolved once.
 * Stored by the first commit's RuleTargetSerializer: {"kind": server/group/region/set, "value", "servers"}.
 */
@Serializable(with = RuleTargetSerializer::class)
sealed class GroupTarget

/** One server of the catalog, by id. */
data class ServerTarget(val serverId: String) : GroupTarget()

/** A group saved in the manual routing rules, by group id. */
data class SavedGroupTarget(val groupId: String) : GroupTarget()

/** Every available server of a region. */
data class RegionTarget(val region: Region) : GroupTarget()

/** A named list of servers, built from a config group. */
data class ServerListTarget(val name: String, val serverIds: List<String>) : GroupTarget()
