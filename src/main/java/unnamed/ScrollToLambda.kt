package unnamed

class ScrollToLambda(val view: PageCache, val x: Float, val y: Float, completion: Continuation2?) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation2, Any?> {

    var started: Boolean = false

    override fun invoke(p1: CoroutineScope, p2: Continuation2): Any? {
        return (create(p2, p1) as ScrollToLambda).invokeSuspend(Unit)
    }

    override fun create(completion: Continuation2, value: Any?): Continuation2 {
        return ScrollToLambda(view, x, y, completion)
    }

    override fun invokeSuspend(result: Any?): Any? {
        if (started) {
            ResultKt.throwOnFailure(result)
            return Unit
        }
        // Raw bits keep each float exact. y is masked so that a negative y does not sign-extend
        // over x.
        val w = view.scrollState
        // x in the high 32 bits, y in the low 32 bits
        val packed = (java.lang.Float.floatToRawIntBits(x).toLong() shl 32) or (java.lang.Float.floatToRawIntBits(y).toLong() and 0xFFFFFFFFL)
        // started is set before the call, so the resumed invocation rethrows a failure or returns
        // Unit instead of scrolling again.
        started = true
        if (CoroutineUtils.delayOrSuspend(w, packed, this) === CoroutineSingletons.COROUTINE_SUSPENDED) {
            return CoroutineSingletons.COROUTINE_SUSPENDED
        }
        return Unit
    }
}
