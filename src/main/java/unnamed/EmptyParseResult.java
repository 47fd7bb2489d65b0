package unnamed;

/** The parse result of an empty link: there is nothing to import. */
public final class EmptyParseResult implements DispatchersProvider {
    public static final EmptyParseResult a = new EmptyParseResult();

    private EmptyParseResult() {}
}
