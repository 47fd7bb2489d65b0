/*
 * Returns one of holder's values chosen by index: 0 reads holder.a, 1 reads holder.d, and any
 * other value reads holder.b.
 */
package unnamed;

public final class ServiceProvider2 implements p01 {
    public final byte index;
    public f24 holder;

    public ServiceProvider2(byte b) {
        this.index = b;
    }

    @Override // unnamed.p01
    public final Object a() {
        switch (this.index) {
            case 0:
                return (r00) this.holder.a.get();
            case 1:
                return (x24) this.holder.d.get();
            default:
                return (k24) this.holder.b.get();
        }
    }
}
