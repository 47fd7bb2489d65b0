/*
 * BaseSuspendable subclass acting as a ContextProvider. getSpec checks both spec singletons with
 * requireArity(3) and wraps them with this in a Signal. createContext returns resume(continuation)
 * unchanged.
 */
package unnamed;

public class SuspendableBase extends BaseSuspendable implements ContextProvider {

    @Override
    public final Signal getSpec() {
        SpecFirst first = SpecFirst.INSTANCE;
        ComposeUtils.requireArity(3, first);
        SpecSecond second = SpecSecond.INSTANCE;
        ComposeUtils.requireArity(3, second);
        return new Signal(this, first, second, null);
    }

    @Override
    public final Object createContext(Continuation continuation) {
        Object result = resume(continuation);
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        return result;
    }

    public SuspendableBase(CoroutineContext context, boolean z) {
        super(context, z);
    }
}
