/*
 * Holds one shared DefaultLimits instance built with the default LimitPolicy, for callers that
 * need standard limits.
 */
package unnamed;

public abstract class Defaults {
    public static final DefaultLimits DEFAULT_CONFIG = new DefaultLimits(15, 0, LimitPolicy.DEFAULT);
}
