/*
 * Loads a Typeface for a list of font entries and caches it under a string key, reporting failures
 * as integer codes inside a FontResult. buildCacheKey builds the key from the entries and a style
 * value, and getFontSync uses it to consult fontCache, fetch the font files, turn them into a
 * Typeface and store any success. The static block sets up a single-worker executor for loading
 * work that runs off the calling thread.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Trace;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {
    public static final ThreadPoolExecutor executor;
    public static final au1 fontCache = new au1(16);
    public static final FontRequestQueue requestRegistry = new FontRequestQueue();
    public static final Object lock = new Object();

    static {
        PriorityThreadFactory priorityThreadFactory = new PriorityThreadFactory((byte) 1);
        LinkedBlockingDeque linkedBlockingDeque = new LinkedBlockingDeque();
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // Core size 0, maximum 1 and an unbounded deque mean tasks queue behind one worker thread,
        // which exits after 10000 ms idle and is recreated on demand.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000L, timeUnit, linkedBlockingDeque, priorityThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }

    /**
     * Each entry's identifier is joined to the style with "-" and entries are separated by ";", so
     * identifiers "a" and "b" with i = 400 give "a-400;b-400"; an empty list gives an empty key.
     */
    public static String buildCacheKey(int i, List list) {
        StringBuilder sb = new StringBuilder();
        for (int i2 = 0; i2 < list.size(); i2++) {
            sb.append(((FontEntry) list.get(i2)).identifier);
            sb.append("-");
            sb.append(i);
            if (i2 < list.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    /**
     * str is expected to be the key built by buildCacheKey for the same list and style, since
     * successes are stored under it.
     */
    public static FontResult getFontSync(String str, Context context, List list, int i) {
        au1 lruCache = fontCache;
        UiUtils.beginTraceSection("getFontSync");
        try {
            // A cached Typeface returns at once, skipping the fetch.
            Typeface typeface = (Typeface) lruCache.a(str);
            if (typeface != null) {
                return new FontResult(typeface);
            }
            ro fetch;
            try {
                fetch = FontFamilyFetcher.fetch(context, list);
            } catch (PackageManager.NameNotFoundException e) {
                // A package lookup failure is reported as code -1.
                return new FontResult(-1);
            }
            List list2 = (List) fetch.V;
            int resultCode;
            // When U is set, -2 is returned before any font array is read; otherwise list2 must
            // hold at least one array.
            if (fetch.U) {
                resultCode = -2;
            } else {
                FontFileInfo[] fonts = (FontFileInfo[]) list2.get(0);
                // A null or empty first array yields code 1.
                if (fonts == null || fonts.length == 0) {
                    resultCode = 1;
                } else {
                    // The first font with a non-zero code decides; negative codes map to -3
                    resultCode = 0;
                    for (FontFileInfo font : fonts) {
                        int code = font.resultCode;
                        if (code != 0) {
                            resultCode = code < 0 ? -3 : code;
                            break;
                        }
                    }
                }
            }
            // Any nonzero code returns without building a Typeface or touching the cache.
            if (resultCode != 0) {
                return new FontResult(resultCode);
            }
            Typeface createFromFontInfoWithFallback;
            // More than one array goes through the traced fallback path, whose section is closed
            // before the outer one so the trace sections nest properly.
            if (list2.size() > 1) {
                UiUtils.beginTraceSection("TypefaceCompat.createFromFontInfoWithFallback");
                try {
                    createFromFontInfoWithFallback = q24.a.b(context, list2, i);
                } finally {
                    Trace.endSection();
                }
            } else {
                createFromFontInfoWithFallback = q24.a(context, (FontFileInfo[]) list2.get(0), i);
            }
            // Only a non-null Typeface is cached, so a failed build (code -3) is retried on the
            // next call.
            if (createFromFontInfoWithFallback != null) {
                lruCache.b(str, createFromFontInfoWithFallback);
                return new FontResult(createFromFontInfoWithFallback);
            }
            return new FontResult(-3);
        } finally {
            // Closes the getFontSync section opened above on every return path, including early
            // ones.
            Trace.endSection();
        }
    }
}
