package unnamed;

import java.net.URI;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class SubscriptionSupport {
    public static final SerializerProvider Companion = new SerializerProvider();
    /**
     * Only the property at index 3 has a serializer, created lazily. Publication mode lets racing
     * threads each build it, and the first stored result wins.
     */
    public static final Lazy[] childSerializers = {null, null, null, ComposeUtils.lazy(LazyThreadSafetyMode.PUBLICATION, new DefaultValueProvider((byte) 17)), null, null};
    public String accountId;
    public String email;
    public int maxMessageBytes;
    public String npub;
    public String registrationPath;
    public List relays;

    /**
     * Resolves registrationPath against the given base. Returns null when the path is empty. The
     * result must keep the base's https scheme, host and port, have no user info or fragment, and
     * the path must end with '/' and not start with "//".
     */
    public final String resolveRelativeUrl(String str) {
        try {
            str.getClass();
            String str2 = this.registrationPath;
            if (StringRegion.isNullOrEmpty(str2)) {
                return null;
            }
            URI uri = new URI(str);
            URI resolve = uri.resolve(str2);
            if (!SharedHelpers.safeEquals(uri.getScheme(), "https") || !SharedHelpers.safeEquals(resolve.getScheme(), uri.getScheme()) || !SharedHelpers.safeEquals(resolve.getHost(), uri.getHost()) || resolve.getPort() != uri.getPort() || resolve.getRawUserInfo() != null || resolve.getRawFragment() != null || !StringRegion.endsWith(str2, '/') || StringSearch.startsWith(str2, "//", false)) {
                // If require returns instead of throwing, the rejected path still yields null.
                CoroutineGuard.require("Failed requirement.");
                return null;
            }
            return resolve.toString();
        } catch (Throwable th) {
            // Checked exceptions such as URISyntaxException propagate unwrapped.
            throw rethrow(th);
        }
    }

    public final String computeUrlHash(String str) {
        try {
            String str3 = this.accountId;
            str.getClass();
            URI uri = new URI(str);
            // Default ports are dropped, so an explicit 443 on https hashes the same as no port.
            int port = uri.getPort();
            if (SharedHelpers.safeEquals(uri.getScheme(), "https") && port == 443) {
                port = -1;
            } else if (SharedHelpers.safeEquals(uri.getScheme(), "http") && port == 80) {
                port = -1;
            }
            String scheme = uri.getScheme();
            scheme.getClass();
            Locale locale = Locale.ROOT;
            // Locale.ROOT keeps lowercasing free of locale rules such as Turkish dotless i.
            String lowerCase = scheme.toLowerCase(locale);
            lowerCase.getClass();
            String host = uri.getHost();
            host.getClass();
            String lowerCase2 = host.toLowerCase(locale);
            lowerCase2.getClass();
            // Keeps only scheme, host and port. Path, query and fragment are discarded.
            String uri2 = new URI(lowerCase, null, lowerCase2, port, null, null, null).toString();
            uri2.getClass();
            // The normalised origin is used only with a non-empty accountId. Otherwise the
            // original input string is hashed unchanged.
            if (!StringRegion.isNullOrEmpty(str3)) {
                str = Formatter2.concatWith(uri2, "\n", str3);
            }
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            bytes.getClass();
            byte[] digest = instance.digest(bytes);
            digest.getClass();
            StringBuilder sb = new StringBuilder();
            sb.append("");
            int i = 0;
            for (byte b : digest) {
                i++;
                if (i > 1) {
                    sb.append("");
                }
                // Each byte becomes two lowercase hex digits, so the 32-byte SHA-256 digest gives
                // 64 characters with no separators.
                sb.append((CharSequence) String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
            }
            sb.append("");
            return sb.toString();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SubscriptionSupport)) {
            return false;
        }
        SubscriptionSupport subscriptionSupport = (SubscriptionSupport) obj;
        if (!SharedHelpers.safeEquals(this.email, subscriptionSupport.email) || !SharedHelpers.safeEquals(this.accountId, subscriptionSupport.accountId) || !SharedHelpers.safeEquals(this.npub, subscriptionSupport.npub) || !SharedHelpers.safeEquals(this.relays, subscriptionSupport.relays) || !SharedHelpers.safeEquals(this.registrationPath, subscriptionSupport.registrationPath) || this.maxMessageBytes != subscriptionSupport.maxMessageBytes) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = Formatter2.combineHash(Formatter2.combineHash(this.email.hashCode() * 31, 31, this.accountId), 31, this.npub);
        int hash2 = Formatter2.combineHash(Hashing.hashList(this.relays, hash, 31), 31, this.registrationPath);
        return Integer.hashCode(this.maxMessageBytes) + hash2;
    }

    @Override
    public final String toString() {
        String str = this.email;
        String str2 = this.accountId;
        String str3 = this.npub;
        List list = this.relays;
        String str4 = this.registrationPath;
        int i = this.maxMessageBytes;
        StringBuilder builderStartBuilder = Hashing.startBuilder("SubscriptionSupport(email=", str, ", accountID=", str2, ", npub=");
        builderStartBuilder.append(str3);
        builderStartBuilder.append(", relays=");
        builderStartBuilder.append(list);
        builderStartBuilder.append(", registrationPath=");
        builderStartBuilder.append(str4);
        builderStartBuilder.append(", maxMessageBytes=");
        builderStartBuilder.append(i);
        builderStartBuilder.append(")");
        return builderStartBuilder.toString();
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
