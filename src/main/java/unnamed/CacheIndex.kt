package unnamed

import kotlinx.serialization.Serializable

/**
 * The rocket configuration state, as files/rocket/index.json holds it: the stored configurations
 * (ConfigSync writes each entry) and the active one's id.
 */
@Serializable
data class CacheIndex(
    @JvmField var entries: List<CacheEntry3> = emptyList(),
    @JvmField var activeKey: String? = null,
) {
    companion object {
        /** The newest entry stands in for a missing active key, so a later switch to rocket mode has a config. */
        @JvmStatic
        fun normalize(index: CacheIndex): CacheIndex {
            val activeKey = index.activeKey
            if (activeKey != null && index.entries.any { it.id == activeKey }) return index
            return CacheIndex(index.entries, index.entries.lastOrNull()?.id)
        }
    }
}
