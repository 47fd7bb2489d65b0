package unnamed;

public final class cm0 implements fq2 {
    public dm0 V;
    public final r01 U;

    public cm0(r01 producerScope) {
        this.U = producerScope;
    }

    @Override
    public final void a() {
        // a() creates the scope. d() releases it and clears V, so a second d() does nothing.
        this.V = (dm0) this.U.h(t12.i);
    }

    @Override
    public final void b() {
    }

    @Override
    public final void d() {
        dm0 scope = this.V;
        if (scope != null) {
            scope.a();
        }
        this.V = null;
    }
}
