package unnamed

import kotlinx.serialization.Serializable

/** One imported rocket configuration in files/rocket/index.json; path is also its id. */
@Serializable
data class IndexEntry(
    @JvmField val path: String,
    @JvmField val name: String = path,
    @JvmField val proxy: ProxySource? = null,
    @JvmField val resolvedProxy: ResolvedProxy? = null,
)

/** files/rocket/index.json: the imported configurations and the one in use (latest). */
@Serializable
data class IndexFile(
    @JvmField var entries: List<IndexEntry> = emptyList(),
    @JvmField var latest: String? = null,
) {
    /** The rocket configuration state this index describes. */
    fun toCacheIndex(): CacheIndex = CacheIndex(
        entries.map { RocketConfigEntry(it.path, it.name, it.proxy, it.resolvedProxy) },
        latest,
    )

    companion object {
        /** The newest entry stands in for a missing latest, so a later switch to rocket mode has a config. */
        @JvmStatic
        fun normalize(index: IndexFile): IndexFile {
            val latest = index.latest
            if (latest != null && index.entries.any { it.path == latest }) return index
            return IndexFile(index.entries, index.entries.lastOrNull()?.path)
        }

        fun of(state: CacheIndex): IndexFile = IndexFile(
            state.configs.map { IndexEntry(it.id, it.name, it.proxy, it.resolvedProxy) },
            state.selectedId,
        )
    }
}
