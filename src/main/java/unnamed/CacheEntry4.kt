package unnamed

import kotlinx.serialization.Serializable

/**
 * One stored ad-blocking list: its level, the file name (without ".txt") under files/adblocking,
 * how many domains it holds and when it was downloaded. The no-argument form is "off".
 */
@Serializable
data class CacheEntry4(
    @JvmField val level: PageKey = PageKey.OFF,
    @JvmField val fileName: String? = null,
    @JvmField val domainCount: Int = 0,
    @JvmField val updatedAt: Long = 0L,
)

typealias AdBlockingConfig = CacheEntry4
