/*
 * Abstract base joining BaseNode with NodeContract and exposing a shared default Marker.
 */
package unnamed;

public abstract class AbstractBaseNode extends BaseNode implements NodeContract {
    public static final Marker DEFAULT_MARKER = new Marker((byte) 5);
}
