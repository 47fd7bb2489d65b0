/*
 * Turns a JSON index of APK download links into a list of update candidates and picks one to
 * offer. parseIndex checks the index URL, reads the body as a JSON array and passes each string,
 * together with the index's URI, to parseApkEntry. parseApkEntry accepts only https links on the
 * same host and in the same directory whose file name fits apkNamePattern. Accepted entries are
 * deduplicated by their twelve-digit version code and sorted newest first. findMatch uses
 * isNewerVersion, which compares codes as strings, to pick the first entry newer than a fixed
 * code.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.nio.charset.StandardCharsets;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonPrimitive;

public abstract class ApkUrlParser {
    /**
     * The four digit groups are 2, 2, 2 and 6 digits long, and joined in order they form the
     * twelve-digit version code: for example, neo-26.01.02.123456.apk gives 260102123456.
     */
    public static final Regex apkNamePattern = new Regex("neo-(\\d{2})\\.(\\d{2})\\.(\\d{2})\\.(\\d{6})\\.apk");

    /**
     * Returns null instead of throwing for any link that doesn't parse, isn't https, is on another
     * host, is in another directory or has a non-matching file name. Scheme and host are compared
     * case-insensitively.
     */
    public static UpdateInfo parseApkEntry(String url, URI serverUri) {
        Object parsed;
        try {
            parsed = new URI(url);
        } catch (Throwable throwable) {
            parsed = null;
        }
        URI entryUri = (URI) parsed;
        if (entryUri != null
                && StringsKt.equals(entryUri.getScheme(), "https", true)
                && StringsKt.equals(entryUri.getHost(), serverUri.getHost(), true)) {
            String entryDir = entryUri.getRawPath();
            if (entryDir != null) {
                // The entry's directory is its raw path up to, but not including, the last slash,
                // so /files/x.apk gives /files and /x.apk gives the empty string. A path without a
                // slash is kept whole.
                int slash = entryDir.lastIndexOf('/');
                if (slash != -1) {
                    entryDir = entryDir.substring(0, slash);
                }
            }
            String serverPath = serverUri.getRawPath();
            serverPath.getClass();
            char[] trimmed = {'/'};
            int index = serverPath.length() - 1;
            CharSequence serverDir;
            // strip trailing slashes from the server path
            trim: {
                // Walks back from the end while the characters are slashes, so /files// gives
                // /files. A path made only of slashes, such as /, gives the empty string, which
                // matches an entry at the host root.
                if (index >= 0) {
                    while (true) {
                        int nextIndex = index - 1;
                        char c = serverPath.charAt(index);
                        int found = 0;
                        while (true) {
                            if (found >= 1) {
                                found = -1;
                                break;
                            }
                            if (c == trimmed[found]) {
                                break;
                            }
                            found++;
                        }
                        if (found < 0) {
                            serverDir = serverPath.subSequence(0, index + 1);
                            break trim;
                        }
                        if (nextIndex < 0) {
                            break;
                        }
                        index = nextIndex;
                    }
                }
                serverDir = "";
            }
            // The raw, still percent-encoded forms are compared here, while the file name below
            // comes from the decoded path.
            if (Objects.equals(entryDir, serverDir.toString())) {
                String path = entryUri.getPath();
                if (path != null) {
                    String fileName = StringsKt.substringAfterLast(path, '/', path);
                    MatchResult match = apkNamePattern.matchEntire(fileName);
                    if (match != null) {
                        // Group 0 is the whole match, so only groups 1 to 4 are joined.
                        String versionCode = String.join("", match.getGroupValues().subList(1, match.getGroupValues().size()));
                        url.getClass();
                        UpdateInfo info = new UpdateInfo(versionCode, url);
                        VarHandle.storeStoreFence();
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * For two twelve-digit strings, lexical order equals numeric order, for example 260102123456 >
     * 251231000000. If either code fails the length-and-digit check, the result is false.
     */
    public static boolean isNewerVersion(String string, String string2) {
        string.getClass();
        return isTwelveDigits(string) && isTwelveDigits(string2) && string.compareTo(string2) > 0;
    }

    public static boolean isTwelveDigits(String string) {
        if (string.length() == 12) {
            for (int i = 0; i < string.length(); i++) {
                if (!Character.isDigit(string.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the first element, in list order, whose version is newer than the fixed code, or
     * null when there is none or the list is empty. On parseIndex output, which is sorted newest
     * first, that is the newest qualifying entry.
     */
    public static UpdateInfo findMatch(List<UpdateInfo> list) {
        list.getClass();
        Iterator iterator = list.iterator();
        while (true) {
            Object object;
            if (iterator.hasNext()) {
                object = iterator.next();
                if (!isNewerVersion(((UpdateInfo) object).version, "261125004440")) {
                    continue;
                }
            } else {
                object = null;
            }
            return (UpdateInfo) object;
        }
    }

    /**
     * Throws INVALID_INDEX when indexUrl doesn't parse, has no host, or the UTF-8 body isn't a
     * JSON array. An array whose elements are all rejected yields an empty list rather than an
     * error.
     */
    public static List<UpdateInfo> parseIndex(byte[] body, String indexUrl) throws UpdateException {
        Object parsed;
        try {
            parsed = new URI(indexUrl);
        } catch (Throwable throwable) {
            parsed = null;
        }
        URI serverUri = (URI) parsed;
        int i = 0;
        if (serverUri != null) {
            if (serverUri.getHost() == null) {
                serverUri = null;
            }
            if (serverUri != null) {
                Object element;
                try {
                    element = Json.Default.parseToJsonElement(new String(body, StandardCharsets.UTF_8));
                } catch (Throwable throwable) {
                    element = null;
                }
                JsonArray jsonArray;
                if (element instanceof JsonArray) {
                    jsonArray = (JsonArray) element;
                } else {
                    jsonArray = null;
                }
                if (jsonArray == null) {
                    throw new UpdateException(UpdateError.INVALID_INDEX, 0);
                }
                ArrayList entries = new ArrayList<>();
                // Non-string elements such as numbers, objects and nested arrays are skipped
                // silently, as are strings that parseApkEntry rejects.
                for (JsonElement node : jsonArray) {
                    JsonPrimitive value;
                    if (node instanceof JsonPrimitive) {
                        value = (JsonPrimitive) node;
                    } else {
                        value = null;
                    }
                    UpdateInfo info;
                    if (value != null) {
                        if (!value.isString()) {
                            value = null;
                        }
                        if (value != null) {
                            String content = value.getContent();
                            if (content != null) {
                                info = parseApkEntry(content, serverUri);
                            } else {
                                info = null;
                            }
                        } else {
                            info = null;
                        }
                    } else {
                        info = null;
                    }
                    if (info != null) {
                        entries.add(info);
                    }
                }
                // keep the first entry per version code
                HashSet seen = new HashSet<>();
                ArrayList unique = new ArrayList<>();
                int size = entries.size();
                while (i < size) {
                    Object entry = entries.get(i);
                    i++;
                    // HashSet.add returns false for a version already seen, so a later link with
                    // the same code is dropped even if its URL differs.
                    if (seen.add(((UpdateInfo) entry).version)) {
                        unique.add(entry);
                    }
                }
                // Newest version first, so the first entry is the latest release.
                return CollectionsKt.sortedWith(unique, (a, b) -> ComparisonsKt.compareValues(((UpdateInfo) b).version, ((UpdateInfo) a).version));
            }
        }
        throw new UpdateException(UpdateError.INVALID_INDEX, 0);
    }
}
