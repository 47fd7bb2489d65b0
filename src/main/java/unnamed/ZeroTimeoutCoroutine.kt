/*
 * A two-argument suspend body: g builds a fresh copy through r, carrying delay, store and expected
 * to the new completion, and runs it with u. In u, a positive delay only calls store.s with the
 * current b value. A zero delay only calls s22.a with an x33, and only when store.e is set and c
 * or b differs from expected. A negative delay does neither.
 */
package unnamed

class ZeroTimeoutCoroutine(
    val delay: Float,
    val store: d43,
    val expected: b32,
    completion: me0?
) : qp3(2, completion), x11 {
    var label: Byte = 0

    override fun g(o: Any?, o1: Any?): Any? {
        val uf = o as uf0
        return (r(o1 as me0, uf) as ZeroTimeoutCoroutine).u(u34.a)
    }

    override fun r(me: me0, o: Any?): me0 {
        val a0 = store
        val b0 = expected
        return ZeroTimeoutCoroutine(delay, a0, b0, me)
    }

    override fun u(o: Any?): Any? {
        val vf = vf0.COROUTINE_SUSPENDED
        val a = u34.a
        val a0 = store
        val f = delay
        when (label.toInt()) {
            0 -> {
                xx1.F(o)
                if (f > 0.0f) {
                    label = 1
                    if (a0.s(f, a0.b.value, this) == vf) {
                        return vf
                    }
                }
            }
            1 -> xx1.F(o)
            2 -> {
                xx1.F(o)
                return a
            }
            else -> {
                gi.p("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Label 2 is set before s22.a so that a resumption returns at once; with a delay of 0.5
        // this block is skipped entirely.
        if (f == 0.0f) {
            label = 2
            val e = a0.e
            val o1: Any?
            if (e != null) {
                val value = a0.c.value
                val b0 = expected
                if (value != b0 || a0.b.value != b0) {
                    val suspended = s22.a(a0.l, x33(a0, b0, e, null), this)
                    o1 = if (suspended != vf) a else suspended
                } else {
                    o1 = a
                }
            } else {
                o1 = a
            }
            if (o1 == vf) {
                return vf
            }
        }
        return a
    }
}
