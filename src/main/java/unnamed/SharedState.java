/*
 * Holds one process-wide LocalValue built from a DefaultValueFactory created with byte 0.
 */
package unnamed;

public abstract class SharedState {
    public static final LocalValue state = Arrays2.createLocal(new DefaultValueFactory((byte) 0));
}
