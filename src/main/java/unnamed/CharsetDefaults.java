/*
 * Resolves the platform default charset once at class load, looks up two optional named charsets,
 * and records whether the default is one of two Japanese encodings.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public abstract class CharsetDefaults {
    public static final Charset DEFAULT_CHARSET;
    public static final Charset SJIS;
    public static final Charset GB2312;
    public static final boolean isDefaultJapanese;

    static {
        DEFAULT_CHARSET = Charset.defaultCharset();
        Charset sjis;
        Charset gb2312 = null;
        // A charset the platform lacks throws here and leaves the field null, so readers of SJIS
        // and GB2312 must check for null.
        try {
            sjis = Charset.forName("SJIS");
        } catch (UnsupportedCharsetException e) {
            sjis = null;
        }
        SJIS = sjis;
        try {
            gb2312 = Charset.forName("GB2312");
        } catch (UnsupportedCharsetException e) {
            // charset not available on this platform
        }
        GB2312 = gb2312;
        Charset eucJp = null;
        try {
            eucJp = Charset.forName("EUC_JP");
        } catch (UnsupportedCharsetException e) {
        }
        // The flag stays true only when the default equals the SJIS or EUC_JP charset found above;
        // a charset absent on this platform counts as no match.
        boolean japanese = true;
        if (!((sjis != null && sjis.equals(DEFAULT_CHARSET)) || (eucJp != null && eucJp.equals(DEFAULT_CHARSET)))) {
            japanese = false;
        }
        isDefaultJapanese = japanese;
    }
}
