/*
 * Implements iw0.n as one of three value handlers picked by caseIndex, with the four public fields
 * as inputs. Case 0 passes a cancellation g30 to any kg1 held in the shared tq2 and suspends
 * through kg.T when that reports suspension. It then stores in that tq2 the result of gu1.N called
 * with scope, UNDISPATCHED and an i20 of item, target and the value. Case 1 picks between two b20
 * calls from a boolean, and case 2 keeps press, hover and focus counts and mirrors them as node
 * flags.
 */
package unnamed

class FlowCollectorState(val caseIndex: Byte) : iw0 {
    @JvmField
    var state: Any? = null
    @JvmField
    var scope: Any? = null
    @JvmField
    var item: Any? = null
    @JvmField
    var target: Any? = null

    override fun n(o: Any?, me: me0): Any? {
        val a = u34.a
        when (caseIndex.toInt()) {
            0 -> {
                var k = this
                var value = o
                val j: j20
                // Reuse the caller's frame when resuming, otherwise start a new one
                if (me is j20 && (me.b0 and Int.MIN_VALUE) != 0) {
                    me.b0 = me.b0 - Int.MIN_VALUE
                    j = me
                } else {
                    j = j20(this, me)
                }
                val o1 = j.Z
                val vf = vf0.COROUTINE_SUSPENDED
                val label = j.b0
                if (label != 0) {
                    if (label != 1) {
                        gi.p("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // Resuming at label 1 restores the value and receiver saved before kg.T
                    // suspended.
                    value = j.Y
                    k = j.X as FlowCollectorState
                    xx1.F(o1)
                } else {
                    xx1.F(o1)
                    val kg = (state as tq2).U as kg1?
                    if (kg != null) {
                        kg.f(g30("Child of the scoped flow was cancelled"))
                        j.X = this
                        j.Y = o
                        j.b0 = 1
                        if (kg.T(j) == vf) {
                            return vf
                        }
                    }
                }
                (k.state as tq2).U = gu1.N(
                    k.scope as uf0,
                    null,
                    xf0.UNDISPATCHED,
                    i20(k.item as l20, k.target as iw0, value, null),
                    1
                )
                return a
            }
            1 -> {
                val booleanValue = o as Boolean
                val flag2 = item as bv3
                val l = state as xn1
                // A false value always takes b20.S, whatever l.b() returns.
                if (booleanValue && l.b()) {
                    b20.e0(scope as qv3, l, flag2.l(), target as bb1, flag2.b)
                } else {
                    b20.S(l)
                }
                return a
            }
            else -> {
                val interaction = o as xe1
                val focusCount = item as rq2
                val hoverCount = scope as rq2
                val pressCount = state as rq2
                // Counts let overlapping interactions stack: two presses then one release leave
                // pressCount at 1, so pressed stays true.
                when (interaction) {
                    is kk2 -> pressCount.U++
                    is lk2 -> pressCount.U--
                    is jk2 -> pressCount.U--
                    is k71 -> hoverCount.U++
                    is l71 -> hoverCount.U--
                    is xx0 -> focusCount.U++
                    is yx0 -> focusCount.U--
                }
                val pressed = pressCount.U > 0
                val hovered = hoverCount.U > 0
                val focused = focusCount.U > 0
                val node = target as fi0
                var changed = false
                if (node.j0 != pressed) {
                    node.j0 = pressed
                    changed = true
                }
                if (node.k0 != hovered) {
                    node.k0 = hovered
                    changed = true
                }
                if (node.l0 != focused) {
                    node.l0 = focused
                    changed = true
                }
                // y22.K runs at most once per value, and only when at least one flag changed. An
                // unmatched interaction type leaves every count unchanged.
                if (changed) {
                    y22.K(node)
                }
                return a
            }
        }
    }
}
