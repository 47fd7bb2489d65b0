/*
 * Holds one mutable ConfigModel reference; callers read and assign the public field directly.
 */
package unnamed;

public final class ConfigHolder {

    public ConfigModel config;

}
