/*
 * Loads typefaces from a font provider synchronously and caches them under a key supplied by the
 * caller. getFontSync checks the cache, fetches the font family, folds the per-font result codes
 * into one status, then builds a typeface and caches it on success. buildKey forms a key from the
 * requested fonts and a style. A single-worker executor, a lock object and a pending-request map
 * are also kept as shared static state, though neither method here uses them.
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

public abstract class TypefaceLoader2 {
    public static final MemoryCache typefaceCache;
    public static final ThreadPoolExecutor fontExecutor;
    public static final Object fontLock;
    public static final PendingRequestMap fontRequestHelper;

    static {
        MemoryCache memoryCache = new MemoryCache(16);
        typefaceCache = memoryCache;
        WorkerThreadFactory threadFactory = new WorkerThreadFactory((byte) 1);
        // With a core size of 0 and an unbounded queue, at most one worker thread runs tasks in
        // order, and it exits after 10 seconds idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        fontExecutor = threadPoolExecutor;
        fontLock = new Object();
        fontRequestHelper = new PendingRequestMap();
    }

    /**
     * Returns a result that holds either the typeface or a status: -1 if the provider package is
     * not found, -2 if the family is unavailable, 1 if the first font list is empty, a font's
     * positive code, or -3 for a negative code or when no typeface could be built.
     */
    public static FontLoadResult getFontSync(String str, Context context, List list, int i) {
        MemoryCache cache = typefaceCache;
        TraceHelper.beginSection("getFontSync");
        try {
            // A cache hit skips the provider entirely; str is the cache key, and i is the style
            // passed on to typeface creation.
            Typeface tf = (Typeface) cache.get(str);
            if (tf != null) {
                return new FontLoadResult(tf);
            }
            FontFamilyResult familyResult;
            try {
                familyResult = FontProviderHelper.fetchFonts(context, list);
            } catch (PackageManager.NameNotFoundException e) {
                return new FontLoadResult(-1);
            }
            List fontLists = (List) familyResult.fonts;
            boolean unavailable = familyResult.unavailable;
            // 0 means every font was found; other codes are returned as the failure status
            int result;
            if (!unavailable) {
                // Only the first list is checked for codes, and get(0) requires the fonts list to
                // be non-empty whenever the family is available.
                FontEntry[] fonts = (FontEntry[]) fontLists.get(0);
                if (fonts == null || fonts.length == 0) {
                    result = 1;
                } else {
                    result = 0;
                    for (FontEntry font : fonts) {
                        int code = font.resultCode;
                        if (code != 0) {
                            // Stops at the first failing font: codes [0, 3] give 3, and codes [0,
                            // -5] give -3.
                            result = code < 0 ? -3 : code;
                            break;
                        }
                    }
                }
            } else {
                result = -2;
            }
            if (result != 0) {
                return new FontLoadResult(result);
            }

            Typeface contextResult;
            // With more than one list, the fallback path combines them; otherwise only the first
            // list is used.
            if (fontLists.size() > 1) {
                TypefaceCompatImpl impl = TypefaceCompatHelper.impl;
                TraceHelper.beginSection("TypefaceCompat.createFromFontInfoWithFallback");
                try {
                    contextResult = TypefaceCompatHelper.impl.createFromFontInfoWithFallback(context, fontLists, i);
                } finally {
                    // Closes the inner trace section even if creation throws, so the sections stay
                    // nested in order.
                    Trace.endSection();
                }
            } else {
                contextResult = TypefaceCompatHelper.createFromFontInfo(context, (FontEntry[]) fontLists.get(0), i);
            }
            if (contextResult != null) {
                // Only successful loads are cached, so a failure is tried again on the next call.
                cache.put(str, contextResult);
                return new FontLoadResult(contextResult);
            } else {
                return new FontLoadResult(-3);
            }
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Joins identifier-style pairs with semicolons: identifiers a and b with style 400 give
     * a-400;b-400, and an empty list gives an empty string.
     */
    public static String buildKey(int style, List requests) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < requests.size(); i++) {
            sb.append(((FontQuery) requests.get(i)).identifier);
            sb.append("-");
            sb.append(style);
            if (i < requests.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }
}
