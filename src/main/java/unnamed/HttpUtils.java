/*
 * Shared HTTP helpers: two lazily built OkHttp clients, a URL normaliser, a status-to-exception
 * mapper and a size-capped stream reader. normalizeUrl parses a URL twice. The first pass inserts
 * a missing "toml" path segment after "neo" through rebuildUri, and the second forces the https
 * scheme. responseError and readLimited keep no state and do not depend on the other members.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

public abstract class HttpUtils {

    // DefaultValueProvider kinds 9 and 10 (a merged class that is not built): the shared client
    // with 30 s timeouts, and a copy of it that follows no redirects. It trusts the tests' loopback
    // host as SafeUrlFetcher does (testTls is null in runs).
    public static final Lazy jsonCodec = LazyKt.lazy(() -> {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS);
        Pair<SSLSocketFactory, X509TrustManager> tls = SafeUrlFetcher.INSTANCE.getTestTls();
        if (tls != null) {
            builder.sslSocketFactory(tls.getFirst(), tls.getSecond());
        }
        return builder.build();
    });
    /**
     * Built from the first client on first use, so it has the same timeouts and TLS setup, but it
     * follows no redirects of either kind.
     */
    public static final Lazy protoCodec = LazyKt.lazy(() ->
            ((OkHttpClient) jsonCodec.getValue()).newBuilder().followRedirects(false).followSslRedirects(false).build());

    /**
     * Returns null when the URL cannot be parsed, has a scheme other than http or https, or has no
     * host. Otherwise it returns an https URL string.
     */
    public static String normalizeUrl(String inputUrl) {
        String trimmed = StringsKt.trim((CharSequence) inputUrl).toString();
        Object parsed;
        try {
            parsed = new URI(trimmed);
        } catch (Throwable e) {
            // A parse failure is kept as a Kotlin Result failure value instead of being thrown,
            // and the next line turns it into a null uri.
            parsed = ResultKt.createFailure(e);
        }
        URI uri = (URI) (parsed instanceof Result.Failure ? null : parsed);
        String rewritten = null;
        if (uri != null) {
            String path = uri.getRawPath();
            if (path != null) {
                // Only the first "neo" segment is considered. A leading slash yields an empty
                // first segment, so the join below restores it. Example: "/api/neo/sub" splits to
                // "", "api", "neo", "sub"; "toml" goes in at index 3 and the join gives
                // "/api/neo/toml/sub".
                List segments = StringsKt.split(path, new String[]{"/"}, false, 0);
                int neoIndex = segments.indexOf("neo");
                if (neoIndex >= 0) {
                    int i = neoIndex + 1;
                    // Insert a "toml" segment right after "neo" when it is missing
                    boolean needsToml = i < segments.size()
                            && !((CharSequence) segments.get(i)).isEmpty()
                            && !Objects.equals(segments.get(i), "toml");

                    // Nothing is inserted when "neo" is the last segment or is followed by an
                    // empty one, as in "/neo/" or "/neo//x".
                    if (needsToml) {
                        ArrayList fixedSegments = new ArrayList(segments);
                        fixedSegments.add(neoIndex + 1, "toml");
                        String newPath = CollectionsKt.joinToString(fixedSegments, "/", "", "", -1, "...", null);
                        rewritten = rebuildUri(newPath, uri);
                    }
                }
            }
        }
        // When there was no rewrite, or rebuildUri returned null, the raw input is used again and
        // trimmed before the second parse.
        String current = rewritten != null ? rewritten : inputUrl;
        String trimmed2 = StringsKt.trim((CharSequence) current).toString();

        String upgraded = null;
        Object o2;
        try {
            o2 = new URI(trimmed2);
        } catch (Throwable e) {
            o2 = ResultKt.createFailure(e);
        }
        Object o3 = !(o2 instanceof Result.Failure) ? (Object)o2 : null;
        URI uri2 = o3 != null ? (URI) o3 : null;

        if (uri2 != null) {
            String scheme = uri2.getScheme();
            if (scheme != null) {
                String lower = scheme.toLowerCase(Locale.ROOT);
                // Plain http is upgraded to https; any other scheme leaves upgraded null.
                if (lower.equals("http")) {
                    lower = "https";
                }
                if (lower.equals("https")) {
                    String host = uri2.getHost();
                    if (host != null && host.length() != 0) {
                        Object o4;
                        try {
                            // The multi-argument constructor builds only scheme, user info, host
                            // and port, and leaves out a port of -1. The raw path, query and
                            // fragment are appended unchanged, so their existing escapes stay as
                            // they were.
                            o4 = new URI(lower, uri2.getRawUserInfo(), uri2.getHost(), uri2.getPort(), null, null, null).toString() + (uri2.getRawPath() == null ? "" : uri2.getRawPath()) + ((uri2.getRawQuery() != null ? "?" + uri2.getRawQuery() : "")) + ((uri2.getRawFragment() != null ? "#" + uri2.getRawFragment() : ""));
                        } catch (Throwable e) {
                            o4 = ResultKt.createFailure(e);
                        }
                        String result = !(o4 instanceof Result.Failure) ? ((String)o4) : null;
                        if (result != null) {
                            upgraded = result;
                        }
                    }
                }
            }
        }

        return upgraded;
    }

    public static String rebuildUri(String newPath, URI source) {
        String rawAuthority = source.getRawAuthority();
        if (rawAuthority == null) return null;
        String script = source.getScheme();
        if (script == null) return null;

        String rawQuery = source.getRawQuery();
        String query = rawQuery != null ? "?" + rawQuery : "";
        String rawFragment = source.getRawFragment();
        String fragment = rawFragment != null ? "#" + rawFragment : "";

        return new StringBuilder()
                .append(script).append("://")
                .append(rawAuthority)
                .append(newPath)
                .append(query)
                .append(fragment)
                .toString();
    }

    /**
     * Maps an HTTP status and headers to the subscription errors (SubscriptionErrors.kt). A 403 is
     * a suspension only when X-Suspension-Reason is present. A 403 without it, and any unlisted
     * code, becomes a request error carrying the code. 404 is the revoked singleton.
     */
    public static final Exception responseError(int i, Headers headers) {
        Exception j;
        String suspendReason = headers.get("X-Suspension-Reason");

        if (i == 403 && suspendReason != null) {
            String reason = headers.get("X-Status-Reason");

            // The suspension reason is trimmed, lower-cased with the root locale and cut to 64
            // characters. The status reason is trimmed and cut to 280 characters, and if that
            // leaves it empty it is passed as null.
            String trimmed = StringsKt.trim((CharSequence) suspendReason).toString();
            String subscriptionStatus = trimmed.toLowerCase(Locale.ROOT);
            int n64 = 64;
            String trimmed64 = StringsKt.take(subscriptionStatus, n64);
            String reasonMessage = null;

            if (reason != null) {
                String rawStatus = StringsKt.trim((CharSequence) reason).toString();
                if (rawStatus != null) {
                    int n280 = 280;
                    String statusText = StringsKt.take(rawStatus, n280);
                    if (statusText.length() > 0) {
                        reasonMessage = statusText;
                    }
                }
            }

            SubscriptionSuspension details = new SubscriptionSuspension(trimmed64, reasonMessage, null);
            j = new SubscriptionSuspendedException(details);

        } else if (i == 404) {
            j = SubscriptionRevokedException.INSTANCE;
        } else if (i == 429) {
            j = RefreshTooFrequent.INSTANCE;
        } else if (i == 430) {
            j = TooManyDevices.INSTANCE;
        } else {
            j = new HttpStatus(i);
        }
        return j;
    }

    /**
     * Reads in 64 KiB chunks and returns null as soon as the running total passes limit; a stream
     * of exactly limit bytes is returned whole. Example: limit 100 with reads of 64 and 40 reaches
     * 104 and returns null. The stream is not closed here.
     */
    public static final byte[] readLimited(InputStream stream, long limit) throws IOException {
        // Throws NullPointerException at once for a null stream.
        stream.getClass();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        long total = 0L;

        int read;
        while((read = stream.read(buffer)) >= 0) {
            total += read;
            // Give up once the stream exceeds the allowed size
            if (total > limit) {
                return null;
            }

            output.write(buffer, 0, read);
        }

        return output.toByteArray();
    }


}
