package unnamed

import kotlinx.serialization.Serializable

/**
 * One APK of the update index: [version] is the 12-digit build stamp taken from the file name
 * (neo-YY.MM.DD.NNNNNN.apk), [url] the https address listed in the index.
 */
@Serializable
data class UpdateInfo(
    @JvmField val version: String,
    @JvmField val url: String,
)
