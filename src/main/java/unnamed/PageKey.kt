package unnamed

import kotlinx.serialization.Serializable

/** Ad-blocking strength; every level but OFF is one downloaded domain list. */
@Serializable
enum class PageKey {
    OFF,
    LIGHT,
    MULTI,
    PRO,
}

typealias AdBlockLevel = PageKey
