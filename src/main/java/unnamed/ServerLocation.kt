package unnamed

import kotlinx.serialization.Serializable

/** The selected server's name and country, saved as selectedServerLocation. */
@Serializable
data class ServerLocation(@JvmField val name: String, @JvmField val countryCode: String) {
    constructor(server: ServerEntry) : this(server.name, server.countryCode)
}

typealias SelectedLocation = ServerLocation
