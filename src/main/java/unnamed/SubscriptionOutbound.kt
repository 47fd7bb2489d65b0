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
    val kind: Kind,
    val address: String,
    val port: Int,
    val uuid: String,
    val flow: String? = null,
    @SerialName("server_name") val serverName: String? = null,
    @SerialName("public_key") val publicKey: String? = null,
    @SerialName("short_id") val shortId: String? = null,
    val host: String? = null,
    val path: String? = null,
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
