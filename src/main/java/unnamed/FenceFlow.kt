package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FenceFlow(private val mode: Byte) : Flow<Any?> {
    /**
     * Must be set before collect, or collect throws UninitializedPropertyAccessException.
     */
    lateinit var upstream: Flow<Any?>

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (mode) {
            0.toByte() -> {
                // Forwards a value only when it differs from the previous one.
                var previous: Any? = Any()
                upstream.collect { value ->
                    if (value != previous) {
                        previous = value
                        collector.emit(value)
                    }
                }
            }

            else -> {
                // Forwards every non-null value.
                upstream.collect { value ->
                    if (value != null) collector.emit(value)
                }
            }
        }
    }
}
