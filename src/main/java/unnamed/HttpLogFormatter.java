/*
 * Turns HTTP traffic into lists of plain text lines for logging. Requests and responses get one
 * leading line, a timestamped method line or a status line, inserted in front of the sorted,
 * masked header lines built by formatHeaders. Exceptions and free-text errors become a marked line
 * followed by an empty line. All methods are static and share only the fixed set of sensitive
 * header names.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Formats HTTP events into log lines.
 */
public final class HttpLogFormatter {
    /**
     * Names must be lowercase because formatHeaders lowercases each key with Locale.ROOT before
     * the lookup, so "Authorization" and "AUTHORIZATION" both match; an entry written with
     * capitals would never match.
     */
    public static final Set<String> SENSITIVE_HEADERS = SetsKt.setOf(new String[]{"authorization", "cookie", "location",
            "proxy-authorization", "set-cookie", "x-device-id"});
    /**
     * Has the same two-line shape as the error formatters below: a mark line, then an empty line.
     */
    public static final List checkLines = CollectionsKt.listOf(new String[]{"\u2713", ""});

    /**
     * Formats an exception into log lines.
     */
    public static List formatException(IOException ex) {
        String message;
        String exMessage = ex.getMessage();
        // A null message falls back to the exception's simple class name, so a
        // SocketTimeoutException without a message gives the marker followed by
        // "SocketTimeoutException".
        if (exMessage == null) {
            String simpleName = ex.getClass().getSimpleName();
            message = simpleName;
        } else {
            message = exMessage;
        }
        String line1 = "\u00d7 " + message;
        // The trailing empty string leaves a blank line after each error in the log.
        String line2 = "";
        return CollectionsKt.listOf(new String[]{line1, line2});
    }

    /**
     * Formats an error message into log lines.
     */
    public static List formatMessage(String msg) {
        String line1 = "\u00d7 ".concat(msg);
        String line2 = "";
        return CollectionsKt.listOf(new String[]{line1, line2});
    }

    /**
     * Formats one line per header, masking the values of sensitive headers.
     */
    public static ArrayList formatHeaders(String prefix, LinkedHashMap headers) {
        Iterable entries = (Iterable) headers.entrySet();
        // Lines follow the header names' order, not the map's insertion order.
        Iterable sorted = CollectionsKt.sortedWith(entries, Map.Entry.comparingByKey(String.CASE_INSENSITIVE_ORDER));
        // Sized to the header count; formatRequest and formatResponse later insert one more line
        // at index 0.
        ArrayList lines = new ArrayList(headers.size());
        for (Map.Entry entry : (Iterable<Map.Entry>) sorted) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            String lower = key.toLowerCase(Locale.ROOT);
            String shown;
            // Only the lowercased name is checked, so a sensitive value is replaced by the same
            // fixed mask whatever its content or length.
            if (SENSITIVE_HEADERS.contains(lower)) {
                shown = "\u2022\u2022\u2022";
            } else {
                // CR and LF become spaces so a header value cannot split into extra log lines,
                // e.g. "a\r\nb" becomes "a  b".
                String value2 = value.replace("\n", " ");
                shown = value2.replace("\r", " ");
            }
            // Each line reads prefix, space, name, colon, space, value, e.g. prefix "→" with
            // header Accept=json gives "→ Accept: json".
            StringBuilder sb = new StringBuilder(prefix);
            sb.append(" ");
            sb.append(key);
            sb.append(": ");
            sb.append(shown);
            lines.add(sb.toString());
        }
        return lines;
    }

    /**
     * Formats a timestamped request line followed by its headers.
     */
    public static ArrayList formatRequest(String method, LinkedHashMap headers) {
        // Instant.toString gives an ISO-8601 timestamp in UTC.
        Instant now = Instant.now();
        String ts = now.toString();
        String line1 = "[" + ts + "] → " + method;
        ArrayList headerLines = formatHeaders("→", headers);
        // Inserting at index 0 puts the request line ahead of the header lines, which keep their
        // sorted order.
        headerLines.add(0, line1);
        return headerLines;
    }

    /**
     * Formats a response status line followed by its headers.
     */
    public static ArrayList formatResponse(int statusCode, LinkedHashMap headers) {
        // e.g. status 404 gives "← HTTP 404".
        String line1 = "← HTTP " + statusCode;
        ArrayList headerLines = formatHeaders("←", headers);
        headerLines.add(0, line1);
        return headerLines;
    }
}
