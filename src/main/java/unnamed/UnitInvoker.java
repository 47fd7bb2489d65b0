/*
 * A suspend handler that casts its argument to Payload and returns EmptyResult.INSTANCE at once,
 * without suspending.
 */
package unnamed;

public final class UnitInvoker implements SuspendHandler {
    public static final UnitInvoker INSTANCE = new UnitInvoker();

    @Override
    public final Object invoke(Object obj, SuspendContinuation continuation) {
        Payload payload = (Payload) obj;
        return EmptyResult.INSTANCE;
    }
}
