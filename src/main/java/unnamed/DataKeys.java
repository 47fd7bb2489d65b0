package unnamed;

public abstract class DataKeys {
    /**
     * Computed once at class load from the literal passed to WorkManager's Logger.tagWithPrefix.
     */
    public static final String dataKey = androidx.work.Logger.tagWithPrefix("Data");
}
