package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How the engine picks among outbounds. key is both the saved preference value and the value of
 * the config's root key outbound_optimization.
 */
@Serializable
@SerialName("com.cyvato.vpx.config.OutboundOptimization")
enum class OutboundOptimization(@JvmField val key: String) {
    @SerialName("throughput")
    THROUGHPUT("throughput"),

    @SerialName("latency")
    LATENCY("latency"),
    ;

    /**
     * Returns config with its outbound_optimization line set to this key. A blank config stays
     * as it is; a config without the line gets it as its first line, where root keys belong.
     */
    fun applyTo(config: String): String {
        if (config.isBlank()) return config
        val line = "outbound_optimization = \"$key\""
        val regex = Regex("(?m)^outbound_optimization\\s*=.*$")
        return if (regex.containsMatchIn(config)) {
            regex.replaceFirst(config, Regex.escapeReplacement(line))
        } else {
            line + "\n" + config
        }
    }
}
