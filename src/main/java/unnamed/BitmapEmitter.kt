/*
 * Yields longs into a sequence in order: every element of the source's word array when it is
 * non-null, then the base index plus each set bit position of lowBits, then of highBits.
 */
package unnamed

class BitmapEmitter(private val source: BitmapSource) {

    suspend fun SequenceScope<Long>.invoke() {
        val words = source.words
        if (words != null) {
            for (word in words) {
                yield(word)
            }
        }
        if (source.lowBits != 0L) {
            for (i in 0 until 64) {
                // Bits are scanned from 0 upward, so lowBits 0b101 with base 10 yields 10, then
                // 12.
                if ((source.lowBits and (1L shl i)) != 0L) {
                    yield(source.baseIndex + i)
                }
            }
        }
        if (source.highBits == 0L) return

        // High bits stand for the indices 64..127 past the base index.
        for (i in 0 until 64) {
            if (((1L shl i) and source.highBits) != 0L) {
                yield(source.baseIndex + i + 64L)
            }
        }
    }
}
