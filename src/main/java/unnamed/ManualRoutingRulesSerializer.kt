/*
 * Converts ManualRoutingRules to and from JSON through a serializable surrogate that carries the
 * same two lists.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** JSON form of the Java ManualRoutingRules (rules, groups), as the "routingOverrides" preference stores it. */
object ManualRoutingRulesSerializer : KSerializer<ManualRoutingRules> {
    /**
     * The serial name is the Java class's name, and the defaults let JSON that lacks either list
     * decode it as empty.
     */
    @Serializable
    @SerialName("unnamed.ManualRoutingRules")
    private class Surrogate(val rules: List<RoutingRule> = emptyList(), val groups: List<RoutingGroup> = emptyList())

    /**
     * Reusing the surrogate's descriptor makes the encoded shape exactly the surrogate's fields.
     */
    override val descriptor = Surrogate.serializer().descriptor

    override fun serialize(encoder: Encoder, value: ManualRoutingRules) =
        encoder.encodeSerializableValue(Surrogate.serializer(), Surrogate(value.rules, value.groups))

    override fun deserialize(decoder: Decoder): ManualRoutingRules =
        decoder.decodeSerializableValue(Surrogate.serializer()).let { ManualRoutingRules(it.rules, it.groups) }
}
