package unnamed;

/**
 * Five distinct marker symbols, each created once when the class loads and shared by all users.
 */
public abstract class CoroutineState {
    public static final SymbolMarker STATE_REG = new SymbolMarker("STATE_REG", (byte)4);
    public static final SymbolMarker STATE_COMPLETED = new SymbolMarker("STATE_COMPLETED", (byte)4);
    public static final SymbolMarker STATE_CANCELLED = new SymbolMarker("STATE_CANCELLED", (byte)4);
    public static final SymbolMarker NO_RESULT = new SymbolMarker("NO_RESULT", (byte)4);
    public static final SymbolMarker PARAM_CLAUSE_0 = new SymbolMarker("PARAM_CLAUSE_0", (byte)4);
}
