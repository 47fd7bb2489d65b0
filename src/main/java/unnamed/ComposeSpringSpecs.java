/*
 * Holds six shared SpringConfig constants, created once in the static initializer through
 * CoreUtils.springSpec. All of them pass null and 4 as the last two arguments and differ only in
 * the first two: 0.9 for the first three and 1.0 for the rest, with second values ranging from 300
 * to 3800.
 */
package unnamed;

public final class ComposeSpringSpecs {
    public static final ComposeSpringSpecs instance;
    public static final SpringConfig quickSpring;
    public static final SpringConfig slowSpring;
    public static final SpringConfig gentleSpring;
    public static final SpringConfig stiffSpring;
    public static final SpringConfig extraStiffSpring;
    public static final SpringConfig snappySpring;

    static {
        instance = new ComposeSpringSpecs();

        SpringConfig spec = CoreUtils.springSpec(0.9F, 700.0F, null, 4);
        quickSpring = spec;

        spec = CoreUtils.springSpec(0.9F, 1400.0F, null, 4);
        slowSpring = spec;

        spec = CoreUtils.springSpec(0.9F, 300.0F, null, 4);
        gentleSpring = spec;

        spec = CoreUtils.springSpec(1.0F, 1600.0F, null, 4);
        stiffSpring = spec;

        spec = CoreUtils.springSpec(1.0F, 3800.0F, null, 4);
        extraStiffSpring = spec;

        spec = CoreUtils.springSpec(1.0F, 800.0F, null, 4);
        snappySpring = spec;
    }
}
