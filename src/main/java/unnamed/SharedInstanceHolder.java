/*
 * Registers SharedInstanceImpl.INSTANCE through ViewUtils.setup once at class load and keeps it as
 * instance.
 */
package unnamed;

public abstract class SharedInstanceHolder {
    public static final SharedInstance instance;

    static {
        SharedInstanceImpl sharedInstanceImpl = SharedInstanceImpl.INSTANCE;
        ViewUtils.setup(3, sharedInstanceImpl);
        instance = sharedInstanceImpl;
    }
}
