/*
 * Acts on the owner's session: kind 0 calls serviceStarter.start, and any other value calls
 * serviceStopper.stop.
 */
package unnamed

class ServiceToggleCoroutine(
    private val owner: WrappedComposition,
    private val kind: Byte,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        if (kind.toInt() == 0) {
            val session = owner.session
            session.serviceStarter.start()
        } else {
            val session = owner.session
            session.serviceStopper.stop()
        }
    }
}
