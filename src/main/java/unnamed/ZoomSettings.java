package unnamed;

public final class ZoomSettings {
    public float offset;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float radius = 8.0f;
    public long timeoutMillis;

    /**
     * timeoutMillis starts from TransformOrigin.Center. Scales default to 1 and radius to 8.
     */
    public ZoomSettings() {
        int c = TransformOrigin.TYPE_DEFAULT;
        this.timeoutMillis = TransformOrigin.Center;
    }
}
