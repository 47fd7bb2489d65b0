/*
 * Holds a subscription's email, account id, npub, relays, registration path and message size
 * limit, and derives two values from a server URL. resolveRelativeUrl resolves the registration
 * path against that URL under strict same-origin rules. computeUrlHash returns a SHA-256 hex
 * digest of either the URL itself or its normalised origin joined with the account id. Both
 * methods pass every exception, checked or not, through rethrow unchanged.
 */
package unnamed;

import java.net.URI;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.nio.charset.StandardCharsets;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.StringSerializer;

public final class SubscriptionSupport {
    public static final SerializerProvider Companion = new SerializerProvider();
    /**
     * Index 3 lines up with relays, the fourth property in equals and toString order, and lazily
     * builds a serializer for a list of String. The other five slots are null. PUBLICATION mode
     * lets racing threads each build one but keeps the first.
     */
    public static final Lazy[] childSerializers = {null, null, null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> new ArrayListSerializer(StringSerializer.INSTANCE)), null, null};
    public String accountId;
    public String email;
    public int maxMessageBytes;
    public String npub;
    public String registrationPath;
    public List relays;

    public final String resolveRelativeUrl(String str) {
        try {
            str.getClass();
            String str2 = this.registrationPath;
            if ((str2 == null || str2.isEmpty())) {
                return null;
            }
            URI uri = new URI(str);
            // URI.resolve merges the two paths. A relative path such as sub/ against a base path
            // /api/v1/ gives /api/v1/sub/, and a path starting with a single / replaces the base
            // path.
            URI resolve = uri.resolve(str2);
            // The result is accepted only when str is https and the resolved URI keeps its scheme,
            // host and port. It must also carry no user info or fragment, and the path must end
            // with / and not start with //. Any other case throws IllegalArgumentException.
            if (!Objects.equals(uri.getScheme(), "https") || !Objects.equals(resolve.getScheme(), uri.getScheme()) || !Objects.equals(resolve.getHost(), uri.getHost()) || resolve.getPort() != uri.getPort() || resolve.getRawUserInfo() != null || resolve.getRawFragment() != null || !str2.endsWith("/") || str2.startsWith("//")) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            return resolve.toString();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public final String computeUrlHash(String str) {
        try {
            String str3 = this.accountId;
            str.getClass();
            URI uri = new URI(str);
            int port = uri.getPort();
            // Default ports become -1, so an explicit :443 or :80 gives the same origin as no
            // port. The scheme test runs before lowercasing, so only lower-case https and http are
            // folded this way.
            if (Objects.equals(uri.getScheme(), "https") && port == 443) {
                port = -1;
            } else if (Objects.equals(uri.getScheme(), "http") && port == 80) {
                port = -1;
            }
            String scheme = uri.getScheme();
            scheme.getClass();
            Locale locale = Locale.ROOT;
            String lowerCase = scheme.toLowerCase(locale);
            lowerCase.getClass();
            String host = uri.getHost();
            host.getClass();
            String lowerCase2 = host.toLowerCase(locale);
            lowerCase2.getClass();
            // Only the lower-cased scheme, the lower-cased host and the port are kept. A URI
            // without a scheme or host throws NullPointerException at the getClass calls above.
            String uri2 = new URI(lowerCase, null, lowerCase2, port, null, null, null).toString();
            uri2.getClass();
            // With a non-empty accountId, the hashed text is the origin, a newline and the
            // accountId. Otherwise str is hashed exactly as given, without normalising.
            if (!(str3 == null || str3.isEmpty())) {
                str = uri2 + "\n" + str3;
            }
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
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
                // %02x on a Byte prints the unsigned value as two lowercase hex digits, so -1
                // gives ff and the 32-byte digest always yields 64 characters.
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
        if (!Objects.equals(this.email, subscriptionSupport.email) || !Objects.equals(this.accountId, subscriptionSupport.accountId) || !Objects.equals(this.npub, subscriptionSupport.npub) || !Objects.equals(this.relays, subscriptionSupport.relays) || !Objects.equals(this.registrationPath, subscriptionSupport.registrationPath) || this.maxMessageBytes != subscriptionSupport.maxMessageBytes) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // email is hashed directly and must be non-null, while fold counts the other fields as 0
        // when null. The result is ((((email*31 + accountId)*31 + npub)*31 + relays)*31 +
        // registrationPath)*31 + maxMessageBytes.
        int hash = fold(fold(this.email.hashCode() * 31, this.accountId), this.npub);
        int hash2 = fold(fold(hash, this.relays), this.registrationPath);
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
        StringBuilder builderStartBuilder = new StringBuilder("SubscriptionSupport(email=").append(str).append(", accountID=").append(str2).append(", npub=");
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

    // Adds value's hash to acc, then multiplies by 31; null hashes as 0.
    private static int fold(int acc, Object value) {
        return (acc + (value == null ? 0 : value.hashCode())) * 31;
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(th); the method never
        // returns.
        throw (T) thrown;
    }
}
