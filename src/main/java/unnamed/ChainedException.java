/*
 * Checked exception carrying a message, a cause and a writable byte errorCode.
 */
package unnamed;

public final class ChainedException extends Exception {

    public byte errorCode;

    public ChainedException(String message, Throwable cause) {
        super(message, cause);
    }
}
