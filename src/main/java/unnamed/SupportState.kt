package unnamed

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * What the support side keeps between runs: the device support key the native bridge reported
 * and when a sync round last succeeded (epoch seconds). The error of the last round is not
 * stored, so a new process starts without one.
 */
@Serializable
data class SupportState(
    val publicKey: String? = null,
    val syncedAt: Long? = null,
    @Transient
    val error: SupportError? = null,
)

enum class SupportError {
    CONNECTION,
}
