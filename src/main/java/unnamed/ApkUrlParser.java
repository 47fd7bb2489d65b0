package unnamed;

import java.lang.invoke.VarHandle;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class ApkUrlParser {
    /**
     * Four numeric groups make up the version. For example, neo-26.11.25.004440.apk yields
     * versionCode "261125004440".
     */
    public static final UpdateInfoHolder apkNamePattern = new UpdateInfoHolder("neo-(\\d{2})\\.(\\d{2})\\.(\\d{2})\\.(\\d{6})\\.apk");

    /**
     * Accepts an entry only if it is https, on the server's host (case-insensitive), in the same
     * directory as the index, and named by the pattern. Otherwise, or when unparseable, it returns
     * null.
     */
    public static SoftwareUpdateInfo parseApkEntry(String url, URI serverUri) {
        Object parsed;
        try {
            parsed = new URI(url);
        } catch (Throwable throwable) {
            parsed = ResultUtils.failure(throwable);
        }
        URI entryUri = (URI) (parsed instanceof Failure ? null : parsed);
        if (entryUri != null
                && StringSearch.textEquals(entryUri.getScheme(), "https", true)
                && StringSearch.textEquals(entryUri.getHost(), serverUri.getHost(), true)) {
            String entryDir = entryUri.getRawPath();
            // The entry's directory is its raw path up to the last slash. For example,
            // "/updates/x.apk" gives "/updates".
            if (entryDir != null) {
                int slash = StringRegion.lastIndexOfChar(entryDir, '/', 0, 6);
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
                // An empty or all-slash server path gives "". Index "/updates/" therefore compares
                // as "/updates".
                serverDir = "";
            }
            if (SharedHelpers.safeEquals(entryDir, serverDir.toString())) {
                String path = entryUri.getPath();
                if (path != null) {
                    String fileName = StringRegion.afterLast('/', path, path);
                    PatternMatch match = apkNamePattern.match(fileName);
                    if (match != null) {
                        // Group 0 is dropped, and the four captured groups are joined with no
                        // separator.
                        String versionCode = CollectionUtils.joinToString(CollectionUtils.tail(match.groupValues()), "", null, null, null, 62);
                        url.getClass();
                        SoftwareUpdateInfo info = new SoftwareUpdateInfo();
                        info.versionCode = versionCode;
                        info.url = url;
                        VarHandle.storeStoreFence();
                        return info;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isNewerVersion(String string, String string2) {
        string.getClass();
        // Both codes must be exactly 12 digits. At equal length, string comparison matches numeric
        // order.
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

    public static SoftwareUpdateInfo findMatch(List list) {
        list.getClass();
        Iterator iterator = list.iterator();
        while (true) {
            Object object;
            if (iterator.hasNext()) {
                object = iterator.next();
                // Returns the first entry in list order that is newer than 261125004440, or null
                // if none is.
                if (!isNewerVersion(((SoftwareUpdateInfo) object).versionCode, "261125004440")) {
                    continue;
                }
            } else {
                object = null;
            }
            return (SoftwareUpdateInfo) object;
        }
    }

    /**
     * Throws INVALID_INDEX when indexUrl is unparseable or has no host, or when the body is not a
     * JSON array. Non-string items and rejected URLs are skipped, and an empty array gives an
     * empty list.
     */
    public static List parseIndex(byte[] body, String indexUrl) throws UpdateIndexException {
        Object parsed;
        try {
            parsed = new URI(indexUrl);
        } catch (Throwable throwable) {
            parsed = ResultUtils.failure(throwable);
        }
        URI serverUri = (URI) (parsed instanceof Failure ? null : parsed);
        int i = 0;
        if (serverUri != null) {
            if (serverUri.getHost() == null) {
                serverUri = null;
            }
            if (serverUri != null) {
                Object element;
                try {
                    element = JsonCodec.DEFAULT.parseElement(new String(body, CharsetHolder.DEFAULT_CHARSET));
                } catch (Throwable throwable) {
                    element = ResultUtils.failure(throwable);
                }
                if (element instanceof Failure) {
                    element = null;
                }
                JsonArrayNode jsonArray;
                if (element instanceof JsonArrayNode) {
                    jsonArray = (JsonArrayNode) element;
                } else {
                    jsonArray = null;
                }
                if (jsonArray == null) {
                    throw new UpdateIndexException(IndexError.INVALID_INDEX, 0);
                }
                ArrayList entries = new ArrayList<>();
                for (JsonNode node : (List<JsonNode>) jsonArray.items) {
                    ValueResult value;
                    if (node instanceof ValueResult) {
                        value = (ValueResult) node;
                    } else {
                        value = null;
                    }
                    SoftwareUpdateInfo info;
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
                    if (seen.add(((SoftwareUpdateInfo) entry).versionCode)) {
                        unique.add(entry);
                    }
                }
                return CollectionUtils.sortedWith(unique, new OrderingComparator((byte) 20));
            }
        }
        throw new UpdateIndexException(IndexError.INVALID_INDEX, 0);
    }
}
