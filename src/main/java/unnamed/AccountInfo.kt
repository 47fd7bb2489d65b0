package unnamed

import kotlinx.serialization.Serializable

/**
 * The [account] section of a subscription: expiry and configuration dates as the service writes
 * them, the elite bandwidth allowance and use in bytes, and the path for bandwidth updates.
 * Missing strings are "" and missing numbers 0.
 */
@Serializable
data class AccountInfo(
    @JvmField val expiryDate: String = "",
    @JvmField val configurationDate: String = "",
    @JvmField val eliteBandwidth: Long = 0L,
    @JvmField val eliteBandwidthUsed: Long = 0L,
    @JvmField val bandwidthUpdatePath: String = "",
)
