/*
 * A JsonException subtype that carries only a message.
 */
package unnamed;

import kotlinx.serialization.json.internal.JsonException;

public final class ParseFailureException extends JsonException {
    public ParseFailureException(String message) {
        super(message);
    }
}
