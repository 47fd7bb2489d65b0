package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A catalog server, as the Java code names it. */
typealias ServerEntry = SubscriptionServer

/**
 * One way to reach a server: a VLESS endpoint, over REALITY (serverName, publicKey, shortId,
 * flow) or over XHTTP (host, path).
 */
@Serializable
@SerialName("com.cyvato.vpx.subscription.SubscriptionOutbound")
data class SubscriptionOutbound(
    @JvmField val kind: Kind,
    @JvmField val address: String,
    @JvmField val port: Int,
    @JvmField val uuid: String,
    @JvmField val flow: String? = null,
    @JvmField @SerialName("server_name") val serverName: String? = null,
    @JvmField @SerialName("public_key") val publicKey: String? = null,
    @JvmField @SerialName("short_id") val shortId: String? = null,
    @JvmField val host: String? = null,
    @JvmField val path: String? = null,
) {
    @Serializable
    @SerialName("com.cyvato.vpx.subscription.SubscriptionOutbound.Kind")
    enum class Kind {
        @SerialName("vless_reality")
        VLESS_REALITY,

        @SerialName("vless_xhttp")
        VLESS_XHTTP,
    }
}
