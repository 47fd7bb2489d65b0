/*
 * Builds the standard Base64 alphabet once, at class initialization, and keeps its UTF-8 bytes in
 * STANDARD_ALPHABET.
 */
package unnamed;

import okio.ByteString;

public abstract class Base642 {
    public static final byte[] STANDARD_ALPHABET;

    static {
        ByteString empty = ByteString.EMPTY;
        STANDARD_ALPHABET = ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();
        ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
