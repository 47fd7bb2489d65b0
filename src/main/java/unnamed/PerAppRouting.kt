package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.cyvato.vpx.routing.PerAppRoutingMode")
enum class PerAppRoutingMode(val label: String) {
    // Saved as ALL_APPS, the name PerAppRoutingSerializer gives the default.
    @SerialName("ALL_APPS")
    ALL("All apps"),
    ALLOW_LIST("Only selected apps"),
    DENY_LIST("All apps except selected"),
}

/**
 * Which apps use the tunnel. An empty app set always means every app, whatever the saved mode.
 */
@Serializable
@SerialName("com.cyvato.vpx.routing.PerAppRouting")
data class PerAppRouting(
    @SerialName("mode") val savedMode: PerAppRoutingMode = PerAppRoutingMode.ALL,
    @SerialName("packages") val apps: Set<String> = emptySet(),
) {
    /** The mode in effect: ALL when no app is listed. */
    fun mode(): PerAppRoutingMode = if (apps.isEmpty()) PerAppRoutingMode.ALL else savedMode

    companion object {
        @JvmField
        val DEFAULT = PerAppRouting()
    }
}
