/*
 * Runs one of two pointer waits, chosen by the private constructor's kind byte. Kind 0 waits up to
 * timeoutMillis for an event tracked through a LongRef and maps the outcome to Drag, Up or Cancel.
 * Kind 1 reads pointer changes until one arrives at least 40 ms after the first event, then
 * returns that change.
 */
package unnamed

class DragGestureCoroutine private constructor(
    private val kind: Byte,
    private val timeoutMillis: Long,
    private val arg: Any,
) {

    /**
     * ref is handed to the tracker lambda and read again after the wait.
     */
    constructor(timeoutMillis: Long, ref: LongRef) : this(0, timeoutMillis, ref)

    constructor(first: TimestampedEvent) : this(1, 0L, first)

    suspend operator fun invoke(coroutine: Coroutine): Any? {
        return if (kind.toInt() == 0) {
            val ref = arg as LongRef
            val tracker = PointerLambda(21.toByte())
            tracker.target = ref
            val event = PointerTimeouts.withTimeoutOrNull(coroutine, timeoutMillis, tracker) as TimestampedEvent?
            // The masked value equals the packed "unspecified" offset when no position was recorded.
            if (event != null && (ref.value and 0x7fffffff7fffffffL) != 9205357640488583168L) {
                return GestureResult.Drag
            }
            // Otherwise the last change of the current event decides the result: if it is still
            // active it is cancelled and Up is returned, else Cancel.
            val lastChange = CollectionUtils.last(coroutine.scope.currentEvent.changes) as TimestampedEvent
            if (ValidationKt.isActive(lastChange)) {
                lastChange.cancelEvent()
                GestureResult.Up
            } else {
                GestureResult.Cancel
            }
        } else {
            val first = arg as TimestampedEvent
            coroutine.viewConfiguration
            // Minimum gap of 40 ms after the first event.
            val target = first.timestamp + 40L
            var current: TimestampedEvent
            do {
                current = PointerAwaits.awaitChange(coroutine)
            } while (current.timestamp < target)
            current
        }
    }
}
