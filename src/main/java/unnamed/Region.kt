/*
 * Three rule target regions, serialized by the lowercase serial names below rather than their
 * constant names.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.cyvato.vpx.routing.RuleTargetRegion")
enum class Region {
    @SerialName("us")
    US,

    @SerialName("eu")
    EU,

    @SerialName("jp")
    JP,
}
