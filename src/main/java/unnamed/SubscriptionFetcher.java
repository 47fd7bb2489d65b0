package unnamed;

import java.lang.invoke.VarHandle;
import java.net.URI;
import java.util.Locale;

public final class SubscriptionFetcher {
    /**
     * Built once at class load and shared by every executeRequest call through its value.
     */
    public static final rn3 codec;

    static {
        DefaultValueProvider provider = new DefaultValueProvider((byte) 12);
        codec = new rn3(provider);
    }

    // Accepts only a version 1 response whose subscription URL is trimmed, at most 4096 bytes,
    // uses https on the expected host and has no user info or fragment.
    public static String parseSubscriptionUrl(String url, String expectedHost) {
        try {
            Object parsed;
            try {
                parsed = fg1.d.d(url);
            } catch (Throwable e) {
                parsed = o22.o(e);
            }
            // A parse failure ends up as an ur2 and is discarded, so malformed input and a
            // non-object both end in INVALID_RESPONSE.
            Object json = (parsed instanceof ur2) ? null : parsed;
            ih1 jsonObject = (json instanceof ih1) ? (ih1) json : null;
            if (jsonObject == null) {
                FetchErrorCode code = FetchErrorCode.INVALID_RESPONSE;
                FetchException exception = new FetchException("INVALID_RESPONSE");
                exception.errorCode = code;
                // Orders the errorCode write before the exception is published, so a thread that
                // catches it sees the code.
                VarHandle.storeStoreFence();
                throw exception;
            }

            Object resultValue;
            try {
                rg1 versionValue = (rg1) jsonObject.get("version");
                if (versionValue != null) {
                    resultValue = sg1.e(sg1.h(versionValue));
                } else {
                    resultValue = null;
                }
            } catch (Throwable e) {
                resultValue = o22.o(e);
            }
            // A missing or unreadable version ends up null, which fails the version 1 check below.
            Integer version = (Integer) ((resultValue instanceof ur2) ? null : resultValue);

            Object resultValue2;
            try {
                rg1 urlValue = (rg1) jsonObject.get("subscription_url");
                if (urlValue != null) {
                    nh1 primitive = sg1.h(urlValue);
                    // A primitive failing b() is dropped, so the URL counts as absent and the
                    // response is rejected.
                    if (!primitive.b()) {
                        primitive = null;
                    }
                    resultValue2 = (primitive != null) ? primitive.a() : null;
                } else {
                    resultValue2 = null;
                }
            } catch (Throwable e) {
                resultValue2 = o22.o(e);
            }
            String subscriptionUrl = (String) ((resultValue2 instanceof ur2) ? null : resultValue2);

            if (version != null && version.intValue() == 1 && subscriptionUrl != null) {
                String normalizedUrl = je3.y0(subscriptionUrl).toString();
                // The limit counts bytes in q20.a, not chars, so multi-byte characters reach 4096
                // sooner.
                if (!subscriptionUrl.equals(normalizedUrl) || subscriptionUrl.getBytes(q20.a).length > 4096) {
                    FetchErrorCode code = FetchErrorCode.INVALID_RESPONSE;
                    FetchException exception = new FetchException("INVALID_RESPONSE");
                    exception.errorCode = code;
                    VarHandle.storeStoreFence();
                    throw exception;
                }

                Object uriResult;
                try {
                    uriResult = new URI(subscriptionUrl);
                } catch (Throwable e) {
                    uriResult = o22.o(e);
                }
                URI uri = (URI) ((uriResult instanceof ur2) ? null : uriResult);
                if (uri == null) {
                    FetchErrorCode code = FetchErrorCode.INVALID_RESPONSE;
                    FetchException exception = new FetchException("INVALID_RESPONSE");
                    exception.errorCode = code;
                    VarHandle.storeStoreFence();
                    throw exception;
                }

                // Scheme and host are lowercased with Locale.ROOT, so "HTTPS" passes and the
                // device locale cannot change the result.
                String scheme = uri.getScheme();
                String lowerCaseScheme = null;
                if (scheme != null) {
                    lowerCaseScheme = scheme.toLowerCase(Locale.ROOT);
                }

                if (se1.k(lowerCaseScheme, "https")) {
                    String host = uri.getHost();
                    String lowerCaseHost = null;
                    if (host != null) {
                        lowerCaseHost = host.toLowerCase(Locale.ROOT);
                    }

                    // Raw forms are checked, so percent-encoded user info or fragments are
                    // rejected too.
                    if (se1.k(lowerCaseHost, expectedHost) && uri.getRawUserInfo() == null && uri.getRawFragment() == null) {
                        return subscriptionUrl;
                    }
                }

                // Reached on any scheme, host, user info or fragment mismatch.
                FetchErrorCode code = FetchErrorCode.INVALID_RESPONSE;
                FetchException exception = new FetchException("INVALID_RESPONSE");
                exception.errorCode = code;
                VarHandle.storeStoreFence();
                throw exception;
            } else {
                FetchErrorCode code = FetchErrorCode.INVALID_RESPONSE;
                FetchException exception = new FetchException("INVALID_RESPONSE");
                exception.errorCode = code;
                VarHandle.storeStoreFence();
                throw exception;
            }
        } catch (Throwable thrown) {
            // Every throwable, including FetchException, leaves unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs a RequestCoroutine through yg0.l0 with the shared client from codec; continuation is
     * passed straight through.
     */
    public static Object executeRequest(PageRequest pageRequest, RequestOptions requestOptions, TunnelTask tunnelTask, i74 continuation) {
        DefaultValueProvider provider = new DefaultValueProvider((byte) 11);
        return yg0.l0(zh0.W,
                new RequestCoroutine(pageRequest, provider, requestOptions, tunnelTask, (ClientHolder) codec.getValue(), null), continuation);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
