package unnamed;

public abstract class LayoutDefaults {
    /**
     * DEFAULT_HEIGHT is fixed at 200 when the class is initialized.
     */
    public static final float DEFAULT_HEIGHT;

    static {
        Arrays2.pack(16.0F, 8.0F);
        DEFAULT_HEIGHT = 200.0F;
    }
}
