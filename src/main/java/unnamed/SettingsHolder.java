/*
 * Holds one static SettingsCompanion instance, created when the class loads.
 */
package unnamed;

public abstract class SettingsHolder {
    public static final SettingsCompanion Companion = new SettingsCompanion();
}
