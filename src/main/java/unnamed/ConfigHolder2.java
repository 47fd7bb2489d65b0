/*
 * Holds one mutable SocketRequest reference in the public config field.
 */
package unnamed;

public final class ConfigHolder2 {

    public SocketRequest config;

}
