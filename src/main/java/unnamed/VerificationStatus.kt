package unnamed

import kotlinx.serialization.Serializable

/**
 * Where the check that the running tunnel really reaches the Internet stands: under way, waiting
 * for the next automatic retry, passed, or given up.
 */
@Serializable
enum class VerificationStatus {
    ATTEMPTING,
    WAITING,
    VERIFIED,
    TERMINAL,
}

typealias CheckStatus = VerificationStatus
typealias RetryStatus = VerificationStatus
