/*
 * Holds text-field inputs and turns them into a qe0 node. g copies all eight fields into a new
 * node and stores a callback pointing at it in manager.f. h copies them into an existing node,
 * calls my1.m when certain inputs changed, and installs a new callback when the manager changed.
 * toString reports readOnly and isPassword as fixed false.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class CoreTextFieldSemanticsModifier extends zx1 {
    public ex3 transformedText;
    public vs3 value;
    public bn1 state;
    public boolean enabled;
    public o72 offsetMapping;
    public ls3 manager;
    public ga1 imeOptions;
    public sx0 focusRequester;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        if (!(other instanceof CoreTextFieldSemanticsModifier)) return false;
        final var that = (CoreTextFieldSemanticsModifier) other;

        // state and manager must be the same objects; imeOptions and focusRequester are compared
        // through se1.k, and the other fields through equals.
        if (!(this.transformedText.equals(that.transformedText))) return false;
        if (!(this.value.equals(that.value))) return false;
        if (!(this.state == that.state)) return false;
        if (!(this.enabled == that.enabled)) return false;
        if (!(this.offsetMapping.equals(that.offsetMapping))) return false;
        if (!(this.manager == that.manager)) return false;
        if (!se1.k(this.imeOptions, that.imeOptions)) return false;

        return se1.k(this.focusRequester, that.focusRequester);
    }

    @Override
    public int hashCode() {
        int result = this.transformedText.hashCode() * 31;
        result = (this.value.hashCode() + result) * 31;
        // Two fixed false flags are folded in through pw0.c around enabled.
        result = pw0.c(pw0.c(pw0.c((this.state.hashCode() + result) * 31, 31, false), 31, enabled), 31, false);
        result = (offsetMapping.hashCode() + result) * 31;
        result = (manager.hashCode() + result) * 31;
        result = (imeOptions.hashCode() + result) * 31;
        return focusRequester.hashCode() + result;
    }

    @Override
    public String toString() {
        return "CoreTextFieldSemanticsModifier(" +
               "transformedText=" + this.transformedText +
               ", value=" + this.value +
               ", state=" + this.state +
               ", readOnly=" + false +
               ", enabled=" + this.enabled +
               ", isPassword=" + false +
               ", offsetMapping=" + this.offsetMapping +
               ", manager=" + this.manager +
               ", imeOptions=" + this.imeOptions +
               ", focusRequester=" + this.focusRequester +
               ")";
    }

    @Override
    public tx1 g() {
        var node = new qe0();
        node.k0 = transformedText;
        node.l0 = value;
        node.m0 = state;
        node.n0 = enabled;
        node.o0 = offsetMapping;
        node.p0 = manager;
        node.q0 = imeOptions;
        node.r0 = focusRequester;

        var fn = new oe0((byte) 4);
        fn.V = node;

        // The fence orders the write of fn.V before manager.f publishes fn, so code reading
        // manager.f sees the node already set.
        VarHandle.storeStoreFence();
        manager.f = fn;
        return node;
    }

    @Override
    public void h(tx1 other) {
        final var node = (qe0) other;

        // The previous manager, enabled and imeOptions are read before the fields are overwritten,
        // because the checks below compare against them.
        var prevManager = node.p0;
        var prevEnabled = node.n0;
        var prevImeOptions = node.q0;

        node.k0 = transformedText;
        node.l0 = value;
        node.m0 = state;
        node.n0 = enabled;
        node.o0 = offsetMapping;
        node.p0 = manager;
        node.q0 = imeOptions;
        node.r0 = focusRequester;

        // my1.m runs when enabled or imeOptions changed, or when vt3.d returns false for the
        // value's b field.
        if (node.n0 != prevEnabled || node.n0 != prevEnabled || !se1.k(node.q0, prevImeOptions) || !vt3.d(node.l0.b)) {
            my1.m(node);
        }

        // Only a changed manager gets a new callback; it goes to the new manager, and the old
        // manager's f is not touched here.
        if (node.p0 != prevManager) {
            var fn = new oe0((byte) 0);
            fn.V = node;
            VarHandle.storeStoreFence();
            manager.f = fn;
        }
    }
}
