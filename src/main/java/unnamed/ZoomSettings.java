package unnamed;

public final class ZoomSettings {
    public float offset;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float radius = 8.0f;
    public long timeoutMillis;

    /**
     * timeoutMillis starts from cx3.b. Scales default to 1 and radius to 8.
     */
    public ZoomSettings() {
        int c = cx3.c;
        this.timeoutMillis = cx3.b;
    }
}
