/*
 * IllegalStateException whose message lives in its own field, because the superclass gets none;
 * getMessage returns it.
 */
package unnamed;

public final class StateMessageException extends IllegalStateException {

    public final String message;

    public StateMessageException(String message) {
        this.message = message;
    }

    @Override
    public final String getMessage() {
        return message;
    }
}
