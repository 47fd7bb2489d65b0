package unnamed;

public abstract class PoolFactory {
    /**
     * DEFAULT is one shared pool built with 0. createPool() returns a new pool on every call.
     */
    public static final vz1 DEFAULT = new vz1(0);

    public static final vz1 createPool() {
        return new vz1();
    }
}
