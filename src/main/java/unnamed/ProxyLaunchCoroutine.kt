package unnamed

class ProxyLaunchCoroutine(
    private val handler: suspend (GatedDensity, PointerOffset) -> Unit,
    private val link: GatedDensity,
    private val event: TimestampedEvent,
    private val kind: Byte,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Both kinds make the same call with link and the event position.
        if (kind.toInt() == 0) {
            handler(link, event.position)
        } else {
            handler(link, event.position)
        }
    }
}
