package unnamed;

public abstract class ShapeDefaults {
    public static final CornerFamily cornerShape = CornerFamily.CornerFull;
    public static final float cornerRadius = 24.0f;
}
