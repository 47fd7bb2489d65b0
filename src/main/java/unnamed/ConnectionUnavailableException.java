/*
 * An IOException carrying a fixed message about an unavailable support connection.
 */
package unnamed;

import java.io.IOException;

public final class ConnectionUnavailableException extends IOException {
    public ConnectionUnavailableException() {
        super("Support connection unavailable");
    }
}
