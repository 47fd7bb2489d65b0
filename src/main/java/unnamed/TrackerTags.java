package unnamed;

public abstract class TrackerTags {
    /**
     * Computed once at class initialization and shared by every user of TAG.
     */
    public static final String TAG = mr1.h("ConstraintTracker");
}
