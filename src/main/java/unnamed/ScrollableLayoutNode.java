/*
 * Measures a child that may be larger than this node along one axis and keeps the overflow in
 * state as the scroll range. Along the scroll axis the child gets an unbounded maximum, and the
 * node's own size is clamped to the incoming constraints. The measure pass writes state.e,
 * state.a, state.b and state.c, and hands placement an so2 that carries the overflow. o0 adds a
 * semantics entry under o53.w when vertical and o53.v otherwise.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class ScrollableLayoutNode extends tx1 implements rj1, h53 {
    public c13 state;
    public boolean vertical;

    @Override // unnamed.rj1
    public final int D(os1 os1Var, mv1 measurable, int i) {
        return measurable.a0(!this.vertical ? Integer.MAX_VALUE : i);
    }

    @Override // unnamed.rj1
    public final int X(os1 os1Var, mv1 measurable, int i) {
        return measurable.Q(this.vertical ? Integer.MAX_VALUE : i);
    }

    @Override // unnamed.rj1
    public final sv1 e(tv1 scope, mv1 measurable, long j) {
        ft1.C(j, this.vertical ? ka2.Vertical : ka2.Horizontal);
        int i = Integer.MAX_VALUE;
        // Only the axis that scrolls becomes unbounded; the cross axis keeps its bound from j.
        int i2 = this.vertical ? Integer.MAX_VALUE : qc0.i(j);
        if (this.vertical) {
            i = qc0.j(j);
        }
        ig2 e = measurable.e(qc0.c(j, 0, i, 0, i2, 5));
        int i3 = e.U;
        int min = Math.min(i3, qc0.j(j));
        int i4 = e.V;
        int min2 = Math.min(i4, qc0.i(j));
        // The overflow along the axis is what the child measured beyond the clamp. For example,
        // when vertical with V 1500 and a bound of 1000, min2 is 1000 and i5 is 500.
        int i5 = e.V - min2;
        int i6 = e.U - min;
        if (!this.vertical) {
            i5 = i6;
        }
        c13 c13Var = this.state;
        id2 id2Var = c13Var.e;
        id2 current = c13Var.a;
        // The new maximum is stored first so the clamp below can compare against it.
        id2Var.h(i5);
        z93 snapshot = gz1.t();
        r01 observer;
        if (snapshot != null) {
            observer = snapshot.e();
        } else {
            observer = null;
        }
        // The clamp runs with snapshot made current, and the finally block restores the previous
        // snapshot even if the read or write throws.
        z93 previous = gz1.v(snapshot);
        try {
            // Clamp the current value to the new maximum.
            if (current.g() > i5) {
                current.h(i5);
            }
        } finally {
            gz1.D(snapshot, previous, observer);
        }
        int i7 = this.vertical ? min2 : min;
        // state.b gets the visible extent along the axis and state.c the child's full extent.
        this.state.b.h(i7);
        this.state.c.h(this.vertical ? i4 : i3);
        so2 placement = new so2((byte) 1);
        placement.W = this;
        placement.V = i5;
        placement.X = e;
        VarHandle.storeStoreFence();
        // The node reports the clamped size min by min2; placement later uses the overflow i5 and
        // the measured child e.
        return scope.s0(min, min2, hr0.U, placement);
    }

    @Override // unnamed.rj1
    public final int g(os1 os1Var, mv1 measurable, int i) {
        return measurable.Z(this.vertical ? Integer.MAX_VALUE : i);
    }

    @Override // unnamed.h53
    public final void o0(s53 receiver) {
        q53.i(receiver);
        // The two x03 kinds, 0 and 1, both bound to this node, are paired into the s03 value.
        x03 x03Var = new x03((byte) 0);
        x03Var.V = this;
        VarHandle.storeStoreFence();
        x03 x03Var2 = new x03((byte) 1);
        x03Var2.V = this;
        VarHandle.storeStoreFence();
        s03 s03Var = new s03(x03Var, x03Var2);
        if (this.vertical) {
            r53 r53Var = o53.w;
            di1 property = q53.a[13];
            receiver.a(r53Var, s03Var);
        } else {
            r53 r53Var2 = o53.v;
            di1 property2 = q53.a[12];
            receiver.a(r53Var2, s03Var);
        }
    }

    @Override // unnamed.rj1
    public final int p(os1 os1Var, mv1 measurable, int i) {
        return measurable.f(!this.vertical ? Integer.MAX_VALUE : i);
    }
}
