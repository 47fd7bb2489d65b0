/*
 * Holds the refresh worker's suspended progress between resumptions. Each resume stores the
 * incoming result, sets the sign bit of suspendState and calls worker.doRefresh again with this
 * same object, so doRefresh can read both.
 */
package unnamed;

import com.cyvato.vpx.VpxApplication;
import com.cyvato.vpx.work.SubscriptionRefreshWorker;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
    public Object result;
    public int suspendState;
    public final SubscriptionRefreshWorker worker;
    public VpxApplication app;
    public boolean ready;

    public RefreshContinuation(SubscriptionRefreshWorker worker, Continuation continuation) {
        super(continuation);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        this.result = o;
        this.suspendState |= Integer.MIN_VALUE;
        return this.worker.doRefresh(this);
    }
}
