/*
 * Provides a shared CoroutineScope whose context holds no elements, so it carries no Job or
 * dispatcher of its own.
 */
package unnamed;

/**
 * Stateless singleton; getCoroutineContext() always returns EmptyCoroutineContext.
 */
public final class EmptyScope implements kotlinx.coroutines.CoroutineScope {
    public static final EmptyScope INSTANCE = new EmptyScope();

    @Override
    public final kotlin.coroutines.CoroutineContext getCoroutineContext() {
        return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
    }
}
