/*
 * Returns a value from store, chosen by $id: 0 calls get on first, 1 on second, and any other id
 * on third. store must be set before invoke.
 */
package unnamed;

public final class ServiceProvider implements Function0 {
    public ServiceStore store;
    public final byte $id;

    public ServiceProvider(byte b) {
        $id = b;
    }

    @Override
    public final Object invoke() {
        ServiceStore serviceStore = store;
        switch ($id) {
            case 0:
                return serviceStore.first.get();
            case 1:
                return serviceStore.second.get();
            default:
                return serviceStore.third.get();
        }
    }
}
