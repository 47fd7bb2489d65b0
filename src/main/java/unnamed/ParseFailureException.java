package unnamed;

public final class ParseFailureException extends BaseException {
    public ParseFailureException(String message) {
        super(message);
    }
}
