package unnamed;

public abstract class Base642 {
    /**
     * The 64 base64 characters as UTF-8 bytes, indexed by 6-bit value.
     */
    public static final byte[] STANDARD_ALPHABET;

    static {
        WebSocketCodes empty = WebSocketCodes.EMPTY;
        STANDARD_ALPHABET = ByteStrings.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        ByteStrings.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
