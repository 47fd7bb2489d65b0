/*
 * Builds the shared theme modifier at class load from an empty modifier with a KeyHandler,
 * semantics, and padding of 0 and 10.
 */
package unnamed;

public abstract class DefaultTheme {
    public static final Modifier theme;

    static {
        ModifierUtils.padding(ModifierSemantics.build(KeyUtils.with(EmptyModifier.INSTANCE, new KeyHandler((byte) 3)), true, new SemanticsBlock((byte) 0)), 10.0f, 0.0f, 2);
        theme = ModifierUtils.padding(ModifierSemantics.build(KeyUtils.with(EmptyModifier.INSTANCE, new KeyHandler((byte) 4)), true, new SemanticsBlock((byte) 1)), 0.0f, 10.0f, 1);
    }
}
