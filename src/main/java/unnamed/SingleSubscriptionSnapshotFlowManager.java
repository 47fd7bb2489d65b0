/*
 * Tracks one subscription and a value published under the inherited lock a. i records the
 * requested subscription, passing a message to oi2.b when a different one is already held, and
 * returns flow. pendingValue and next are staged outside the lock, and d publishes them under it
 * by swapping next into current. j drops the subscription and the staged data and then publishes.
 * e also calls handle.e() and clears the published value, current and the subscription.
 */
package unnamed;

public final class SingleSubscriptionSnapshotFlowManager extends n90 {
    public Object value;
    public Object pendingValue;
    public s02 current;
    public s02 next;
    public a63 subscription;
    public mh2 flow;
    public h4 handle;

    @Override
    public final void c(a63 requested) {
        this.pendingValue = null;
        this.next = null;
    }

    @Override
    public final r01 i(a63 requested) {
        a63 existing = this.subscription;
        if (existing != null && !existing.equals(requested)) {
            oi2.b("Requested a SingleSubscriptionSnapshotFlowManager to manage multiple subscriptions");
        }
        this.subscription = requested;
        return this.flow;
    }

    @Override
    public final void j(w10 source) {
        this.subscription = null;
        this.pendingValue = null;
        this.next = null;
        // pendingValue and next were just cleared, so d publishes a null value and clears current.
        d();
    }

    @Override
    public final void e() {
        this.handle.e();
        this.pendingValue = null;
        this.next = null;
        synchronized (this.a) {
            this.subscription = null;
            this.value = null;
            this.current = null;
        }
    }

    @Override
    public final void d() {
        synchronized (this.a) {
            this.value = this.pendingValue;
            if (this.next == null) {
                this.current = null;
            } else {
                // Swap the pending set in and recycle the previous one.
                s02 recycled = this.current;
                // With no previous set, a fresh s02 is created here, so next is still non-null
                // after the swap.
                if (recycled == null) {
                    s02 sharedInstance = i03.a;
                    recycled = new s02();
                    this.current = recycled;
                }
                this.current = this.next;
                this.next = recycled;
            }
        }
    }

    public SingleSubscriptionSnapshotFlowManager(byte b) {
        super(b);
    }
}
