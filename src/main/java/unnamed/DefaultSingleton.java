/*
 * Subclass of BaseSingleton whose only instance is created eagerly in INSTANCE.
 */
package unnamed;

public final class DefaultSingleton extends BaseSingleton {
   public static final DefaultSingleton INSTANCE = new DefaultSingleton();
}
