package unnamed

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * What the support side keeps between runs: the device support key the native bridge reported,
 * when a sync round last succeeded (epoch seconds), the thread, the announcements, the messages
 * waiting to be sent, the relay lists learnt per key and, per relay, when its inbox was last read
 * and until when it asked us to wait. The error of the last round and the relays that accepted our
 * AUTH in this process are not stored, so a new process starts without them.
 */
@Serializable
data class SupportState(
    val publicKey: String? = null,
    val syncedAt: Long? = null,
    @Transient
    val error: SupportError? = null,
    val messages: List<ChatMessage> = emptyList(),
    val announcements: List<Announcement> = emptyList(),
    val queued: List<QueuedMessage> = emptyList(),
    val unread: Int = 0,
    val relayLists: Map<String, List<String>> = emptyMap(),
    val relayListUpdatedAt: Map<String, Long> = emptyMap(),
    val lastSeen: Map<String, Long> = emptyMap(),
    val rateLimitedUntil: Map<String, Long> = emptyMap(),
    @Transient
    val authenticated: Set<String> = emptySet(),
) {
    /** The device's own key, the recipient of its inbox. */
    val client: String get() = publicKey.orEmpty()
}

enum class SupportError {
    CONNECTION,
}
