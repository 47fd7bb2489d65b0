package unnamed

import kotlinx.serialization.Serializable

/**
 * Where a routing rule or a config group sends its traffic. Equal targets are resolved once.
 */
@Serializable
sealed class GroupTarget

/** One server of the catalog, by id. */
@Serializable
data class ServerTarget(val serverId: String) : GroupTarget()

/** A group saved in the manual routing rules, by group id. */
@Serializable
data class SavedGroupTarget(val groupId: String) : GroupTarget()

/** Every available server of a region. */
@Serializable
data class RegionTarget(val region: Region) : GroupTarget()

/** A named list of servers, built from a config group. */
@Serializable
data class ServerListTarget(val name: String, val serverIds: List<String>) : GroupTarget()
