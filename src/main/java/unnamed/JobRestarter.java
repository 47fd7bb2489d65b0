/*
 * Runs one block at a time in a scope built from the parent context plus this element, which
 * registers under the exception-handler key. restart cancels any job still running and launches
 * the block anew. cancel and dispose both attach a kind 1 DisposeHandler to the current job and
 * then forget it. A failure is first reported to a KeyedCollectionHolder in the failing context,
 * if there is one. It is then passed to the parent context's handler.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobRestarter implements CoroutineContextElement, ExceptionHandler {
    public final CoroutineContext context;
    public Result job;
    public final CoroutineScope2 scope;
    public final SuspendFunction block;

    public JobRestarter(CoroutineContext parentContext, SuspendFunction f) {
        this.context = parentContext;
        this.block = f;
        this.scope = CoroutineScopeFactory.create(parentContext.w(this));
    }

    @Override
    public final Element B(ContextKey key) {
        return SharedHelpers.filterByKey(this, key);
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable e) throws Throwable {
        KeyedCollectionHolder holder = (KeyedCollectionHolder) context.B(KeyedCollectionHolder.KEY);
        if (holder != null) {
            holder.reportFailure(e, this);
        }
        ExceptionHandler parentHandler = (ExceptionHandler) this.context.B(IpAddressParser.EXCEPTION_HANDLER_KEY);
        // Without a handler in the parent context, the exception is rethrown to the caller.
        if (parentHandler == null) {
            throw e;
        }
        parentHandler.handleException(context, e);
    }

    @Override
    public final Object G(SuspendFunction f, Object initial) {
        return f.invoke(initial, this);
    }

    @Override
    public final CoroutineContext N(ContextKey key) {
        return SharedHelpers.matchKeyOrEmpty(this, key);
    }

    @Override
    public final void restart() {
        Job running = this.job;
        if (running != null) {
            // The old job is cancelled with a cause-less CancellationException before the
            // replacement is started and stored in job.
            CancellationException cancellationException = new CancellationException("Old job was still running!");
            cancellationException.initCause(null);
            running.cancel(cancellationException);
        }
        SuspendFunction f = this.block;
        this.job = ComposeUtils3.asyncDeferredWithDefaults(this.scope, null, null, f, 3);
    }

    @Override
    public final void cancel() {
        Job running = this.job;
        if (running != null) {
            running.H(new DisposeHandler((byte) 1));
        }
        // job is cleared even when it was already null, so a later restart starts without
        // cancelling anything.
        this.job = null;
    }

    @Override
    public final void dispose() {
        Job running = this.job;
        if (running != null) {
            running.H(new DisposeHandler((byte) 1));
        }
        this.job = null;
    }

    @Override
    public final ContextKey getKey() {
        return IpAddressParser.EXCEPTION_HANDLER_KEY;
    }

    @Override
    public final CoroutineContext w(CoroutineContext other) {
        return SharedHelpers.replaceIfEmpty(this, other);
    }
}
