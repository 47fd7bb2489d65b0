package unnamed;

public abstract class DataKeys {
    /**
     * Computed once at class load from the literal passed to mr1.h.
     */
    public static final String dataKey = mr1.h("Data");
}
