/*
 * Writes a string as a JSON string literal using two lookup tables indexed by character codes
 * below 93, built once in the static initialiser. ESCAPED gives a character's escape text, and
 * ESCAPE_FLAGS marks which characters have one. Codes without an entry, and all codes of 93 and
 * above, are copied unchanged.
 */
package unnamed;

public abstract class JsonEscaper {
    public static final String[] ESCAPED;
    public static final byte[] ESCAPE_FLAGS;

    static {
        String[] strArr = new String[93];
        for (int i = 0; i < 32; i++) {
            strArr[i] = "\\u" + hexDigit(i >> 12) + hexDigit(i >> 8) + hexDigit(i >> 4) + hexDigit(i);
        }
        strArr[34] = "\\\"";
        strArr[92] = "\\\\";
        strArr[9] = "\\t";
        strArr[8] = "\\b";
        strArr[10] = "\\n";
        strArr[13] = "\\r";
        strArr[12] = "\\f";
        ESCAPED = strArr;
        byte[] bArr = new byte[93];
        for (int i2 = 0; i2 < 32; i2++) {
            bArr[i2] = 1;
        }
        bArr[34] = 34;
        bArr[92] = 92;
        bArr[9] = 116;
        bArr[8] = 98;
        bArr[10] = 110;
        bArr[13] = 114;
        bArr[12] = 102;
        ESCAPE_FLAGS = bArr;
    }

    public static final void appendQuoted(StringBuilder sb, String str) {
        str.getClass();
        sb.append('\"');
        int length = str.length();
        int i = 0;
        // i marks the start of the run not yet written. At each escaped character, the run before
        // it and then its escape are appended; for a"b this writes a, then \", and the tail b
        // after the loop.
        for (int i2 = 0; i2 < length; i2++) {
            char charAt = str.charAt(i2);
            String[] strArr = ESCAPED;
            if (charAt < strArr.length && strArr[charAt] != null) {
                sb.append(str, i, i2);
                sb.append(strArr[charAt]);
                i = i2 + 1;
            }
        }
        // i is still 0 only when nothing was escaped, so the whole string is appended in one call.
        if (i != 0) {
            sb.append(str, i, str.length());
        } else {
            sb.append(str);
        }
        sb.append('\"');
    }

    public static final char hexDigit(int i) {
        char c;
        int i2 = i & 15;
        // Only the low four bits are used. Values 0 to 9 add '0', and 10 to 15 add 'W' (code 87),
        // so 10 becomes 'a' and 15 becomes 'f'.
        if (i2 < 10) {
            c = '0';
        } else {
            c = 'W';
        }
        return (char) (i2 + c);
    }
}
