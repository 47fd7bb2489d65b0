package unnamed

import kotlinx.serialization.Serializable

/**
 * The connectivity check and automatic retry of one connection, saved as connectionRetryState.
 * cancellationToken ties it to the connectionRetryCancellationToken current when it was made, so a
 * newer user action voids it; retryAt is the wall-clock time of the next attempt while WAITING.
 */
@Serializable
data class ConnectionRetryState(
    @JvmField val cancellationToken: String,
    @JvmField val attempt: Int = 0,
    @JvmField val status: VerificationStatus = VerificationStatus.ATTEMPTING,
    @JvmField val retryAt: Long? = null,
)

typealias RetrySchedule = ConnectionRetryState
