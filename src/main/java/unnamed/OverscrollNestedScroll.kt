/*
 * Nested-scroll handler that turns vertical deltas into a stretch held in two animatable values:
 * startOffset follows the raw consumed delta, and endOffset holds an eased visual offset bounded
 * by the density-scaled maximum. The scroll callbacks act only when canOverscroll is set, i is 1
 * and the overscroll animation is idle. A fling settles by animating back to start and resetting
 * both offsets. The nullable fields are dereferenced with !!, so they must be assigned before
 * onStarted and the callbacks run.
 */
package unnamed

import kotlin.math.pow

class OverscrollNestedScroll : TlPageAdapter(), ModeProvider {

    override val isOverscrollEnabled: Boolean
        get() = false

    var inverted: Boolean = false

    var maxOffsetDp: Float = 0.0f

    var canOverscroll: Boolean = false

    override fun onStarted() {
        attachChild(parentConnection!!)
        CoroutineUtils.launch(nodeScope(), null, null, EffectSuspend(this, null, 0), 3)
        // In inverted mode it starts fully offset at the pixel maximum, otherwise at zero.
        setEndOffset(if (inverted) getDensityOffset().toFloat() else 0f)
    }


    /**
     * Returns 0, meaning nothing consumed, while the animation runs, when overscroll is off, or
     * when i is not 1; otherwise it consumes the y part of k and launches effect 1.
     */
    override fun sampleOffset(i: Int, j: Long, k: Long): Long {
        val s = overscrollState!!

        if (s.animatable.isRunning.value as Boolean) {
            return 0L
        }

        if (!canOverscroll || i != 1) {
            return 0L
        }

        val offsets = applyOverscrollDelta(k)
        CoroutineUtils.launch(nodeScope(), null, null, EffectSuspend(this, null, 1), 3)
        return offsets
    }

    override suspend fun delayFor(velocity: Long): Any? {
        // Only the y velocity is used, and the result pairs a zero x with the settled y velocity.
        val floatVelocity = VelocityBits.y(velocity)
        val settledVelocity = settleFling(floatVelocity)
        return VelocityBits.box(Clamp.pack(0.0f, settledVelocity))
    }


    override fun elapsed(i: Int, j: Long): Long {
        val s = overscrollState!!
        if (s.animatable.isRunning.value as Boolean) {
            return 0L
        }

        if (!canOverscroll) {
            return 0L
        }

        if (i != 1) {
            return 0L
        }

        // The low 32 bits of j hold the y component as float bits; only negative values are
        // applied here.
        val velocity = Float.fromBits((j and 0xffffffffL).toInt())
        if (velocity < 0f) {
            return applyOverscrollDelta(j)
        }
        return 0L
    }

    fun getDensityOffset(): Int {
        val layout = NodeLookup.layoutOf(this)
        return layout.density.toPx(maxOffsetDp)
    }

    fun setStartOffset(value: Float) {
        val o = startOffset!!
        o.set(value)
    }

    fun setEndOffset(value: Float) {
        val o = endOffset!!
        o.set(value)
    }

    suspend fun animateToStart(): Any? {
        try {
            val s = overscrollState!!
            ValueUpdater.animateTo(s.animatable, 0f)
            return Unit
        } finally {
            // Both offsets are reset even if the animation is cancelled.
            setStartOffset(0f)
            setEndOffset(0f)
        }
    }

    suspend fun animateToEnd(): Any? {
        try {
            val s = overscrollState!!
            ValueUpdater.animateTo(s.animatable, 1.0f)
            return Unit
        } finally {
            // The offsets are set to the maximum only while the node is attached.
            if (isAttached) {
                setStartOffset(getDensityOffset().toFloat())
                setEndOffset(getDensityOffset().toFloat())
            }
        }
    }

    fun applyOverscrollDelta(j: Long): Long {
        val o = startOffset

        if (inverted) {
            return 0L
        } else {
            val delta = Float.fromBits((j and 0xffffffffL).toInt())
            // The offset never drops below zero, so consumed is the part of the delta actually
            // applied: offset 10 with delta -30 gives a new offset of 0 and consumed of -10.
            val newOffset = (o!!.current() + delta).coerceAtLeast(0.0f)
            val consumed = newOffset - o.current()
            setStartOffset(newOffset)

            // The visual offset is half the raw offset until it passes the pixel maximum.
            val maxStretchOffset = o.current() * 0.5f
            val densityOffset = getDensityOffset()
            val targetOffset: Float

            if (maxStretchOffset <= densityOffset.toFloat()) {
                targetOffset = maxStretchOffset
            } else {
                // Beyond the max offset the stretch eases off.
                val ratio = (Math.abs(o.current() * 0.5f / getDensityOffset()) - 1.0f).coerceIn(0.0f, 2.0f)
                // With a max of 100 px and a raw offset of 300, half is 150, so ratio is 0.5,
                // eased ratio is 0.5 - 0.0625 = 0.4375 and the target is 143.75; at the ratio cap
                // of 2 the eased ratio is 1, so the target tops out at twice the max.
                val easedRatio = ratio - (ratio.toDouble().pow(2.0)).toFloat() / 4.0f
                val easedOffset = easedRatio * getDensityOffset()
                targetOffset = easedOffset + getDensityOffset().toFloat()
            }
            setEndOffset(targetOffset)
            val consumedX = 0.0f
            val consumedY = consumed

            // x goes in the high 32 bits and y in the low 32 bits as raw float bits, matching how
            // j is read.
            return (consumedX.toRawBits().toLong() shl 32) or (consumedY.toRawBits().toLong() and 0xffffffffL)
        }
    }

    suspend fun settleFling(value: Float): Float {
        val o = startOffset
        if (inverted) return 0.0f
        // The listener is invoked only when half the offset has passed the maximum.
        if (o!!.current() * 0.5f > getDensityOffset()) {
            overscrollListener!!.compute()
        }
        // The velocity is kept only when there was an offset and it is not negative.
        val settled = if (o.current() == 0.0f || value < 0.0f) 0.0f else value
        animateToStart()
        setStartOffset(0.0f)
        return settled
    }

    var startOffset: AnimatableFloat? = null
    var parentConnection: ParentConnection? = null
    var overscrollListener: ResultSupplier? = null
    var overscrollState: OverscrollState? = null
    var endOffset: AnimatableFloat? = null
}
