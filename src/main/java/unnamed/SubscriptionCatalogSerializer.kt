/*
 * Converts SubscriptionCatalog to and from JSON by copying it into a private @Serializable
 * surrogate and letting the generated surrogate serializer do the encoding. Each server in the
 * list goes through the nested SubscriptionServerSerializer, which copies to its own surrogate the
 * same way, and support goes through SubscriptionSupportSerializer.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * JSON form of the Java SubscriptionCatalog (account, servers, support), as the subscription cache
 * file stores it. Element names are the property names; SubscriptionSupport is written by the
 * first commit's SubscriptionSupportSerializer (accountID, defaults "" / empty list / 65536 left out).
 */
object SubscriptionCatalogSerializer : KSerializer<SubscriptionCatalog> {
    /**
     * support defaults to null, so catalog JSON without a support element still decodes; account
     * and servers have no default and must be present.
     */
    @Serializable
    @SerialName("unnamed.SubscriptionCatalog")
    private class Surrogate(
        val account: AccountInfo,
        val servers: List<@Serializable(with = SubscriptionServerSerializer::class) SubscriptionServer>,
        @Serializable(with = SubscriptionSupportSerializer::class) val support: SubscriptionSupport? = null,
    )

    /**
     * The descriptor is the surrogate's, so it matches exactly the structure that serialize writes
     * and deserialize reads.
     */
    override val descriptor = Surrogate.serializer().descriptor

    override fun serialize(encoder: Encoder, value: SubscriptionCatalog) =
        encoder.encodeSerializableValue(Surrogate.serializer(), Surrogate(value.account, value.servers, value.support))

    override fun deserialize(decoder: Decoder): SubscriptionCatalog =
        decoder.decodeSerializableValue(Surrogate.serializer()).let { SubscriptionCatalog(it.account, it.servers, it.support) }

    private object SubscriptionServerSerializer : KSerializer<SubscriptionServer> {
        /**
         * The defaults fill missing elements on decode, for example serverType "zray-core" and
         * bytesDownloaded 0; id and outbounds have none and are required.
         */
        @Serializable
        @SerialName("unnamed.SubscriptionServer")
        private class Surrogate(
            val id: String,
            val name: String = "",
            val country: String = "",
            val latitude: Double = 0.0,
            val longitude: Double = 0.0,
            val isElite: Boolean = false,
            val serverType: String = "zray-core",
            val downloadLimit: Long? = null,
            val bytesDownloaded: Long = 0,
            val supportsIPv6: Boolean = false,
            val isHomeNode: Boolean = false,
            val lanSubnets: List<String> = emptyList(),
            val outbounds: List<SubscriptionOutbound>,
        )

        override val descriptor = Surrogate.serializer().descriptor

        /**
         * Arguments are positional, so their order must match the surrogate's parameters; latitude
         * and longitude share a type, and swapping them would still compile.
         */
        override fun serialize(encoder: Encoder, value: SubscriptionServer) = with(value) {
            encoder.encodeSerializableValue(
                Surrogate.serializer(),
                Surrogate(id, name, country, latitude, longitude, isElite, serverType, downloadLimit,
                    bytesDownloaded, supportsIPv6, isHomeNode, lanSubnets, outbounds),
            )
        }

        /**
         * Uses the same positional order, this time against the SubscriptionServer constructor.
         */
        override fun deserialize(decoder: Decoder): SubscriptionServer = with(decoder.decodeSerializableValue(Surrogate.serializer())) {
            SubscriptionServer(id, name, country, latitude, longitude, isElite, serverType, downloadLimit,
                bytesDownloaded, supportsIPv6, isHomeNode, lanSubnets, outbounds)
        }
    }
}
