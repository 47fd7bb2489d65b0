/*
 * Defines the product routing modes; each pairs the preference string it is saved as, equal to its
 * serial name, with a display label.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The product routing mode. value is the string saved under the productRoutingMode preference.
 */
@Serializable
@SerialName("com.cyvato.vpx.config.ProductRoutingMode")
enum class RoutingMode(@JvmField val value: String, val label: String) {
    @SerialName("full_tunnel")
    FULL_TUNNEL("full_tunnel", "Full tunnel"),

    @SerialName("exclude_local_china")
    EXCLUDE_LOCAL_CHINA("exclude_local_china", "Exclude local China"),

    @SerialName("rocket_config")
    ROCKET_CONFIG("rocket_config", "Rocket configuration"),
    ;

    companion object {
        /**
         * Copies entries into a List, exposed to Java as a static field.
         */
        @JvmField
        val VALUES: List<RoutingMode> = entries.toList()
    }
}
