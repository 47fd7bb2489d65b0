/*
 * Three shared specs, each built once at class load by CloseHelper.
 */
package unnamed;

public abstract class Defaults2 {
    public static final IndexedSpec zeroSpec = CloseHelper.create(0);
    public static final DefaultSpec defaultSpringSpec = CloseHelper.createDefault();
    public static final DefaultSpec defaultTweenSpec = CloseHelper.createDefault();
}
