package unnamed

import kotlinx.serialization.Serializable

/** One imported rocket configuration, with its DNS upstream and that upstream's last resolution. */
@Serializable
data class RocketConfigEntry(
    val id: String,
    val name: String,
    val proxy: ProxySource? = null,
    val resolvedProxy: ResolvedProxy? = null,
)

/** The rocket configuration state: the imported configs and the selected one. */
@Serializable
data class CacheIndex(
    val configs: List<RocketConfigEntry> = emptyList(),
    val selectedId: String? = null,
)
