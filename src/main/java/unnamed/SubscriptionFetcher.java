/*
 * Checks a JSON response that should carry a subscription URL and returns that URL only if every
 * check passes. Each parsing step runs in its own try, turns a caught failure into a
 * Result.Failure and then reads it as null, so bad input never escapes as a parse exception.
 * Instead, each rejection throws FetchException with errorCode INVALID_RESPONSE. The outer catch
 * hands every throwable, FetchException included, to sneakyThrow, which rethrows the same object
 * without declaring it.
 */
package unnamed;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import java.lang.invoke.VarHandle;
import java.net.URI;
import java.util.Locale;
import java.util.Objects;

public final class SubscriptionFetcher {
    // Accepts only a version 1 response whose subscription URL is trimmed, at most 4096 bytes,
    // uses https on the expected host and has no user info or fragment.
    public static String parseSubscriptionUrl(String url, String expectedHost) {
        try {
            Object parsed;
            try {
                // The url argument is the whole response body parsed as JSON; the URL itself comes
                // from its subscription_url field.
                parsed = Json.Default.parseToJsonElement(url);
            } catch (Throwable e) {
                parsed = ResultKt.createFailure(e);
            }
            // A parse failure ends up as a Result.Failure and is discarded, so malformed input and a
            // non-object both end in INVALID_RESPONSE.
            Object json = (parsed instanceof Result.Failure) ? null : parsed;
            JsonObject jsonObject = (json instanceof JsonObject) ? (JsonObject) json : null;
            if (jsonObject == null) {
                FetchErrorCode code = FetchErrorCode.INVALID_RESPONSE;
                FetchException exception = new FetchException("INVALID_RESPONSE");
                exception.errorCode = code;
                // Keeps the errorCode store from being reordered after later stores, such as those
                // that publish the thrown exception.
                VarHandle.storeStoreFence();
                throw exception;
            }

            Object resultValue;
            try {
                // A version that is absent, not a primitive (getJsonPrimitive throws for an object
                // or array, caught below) or not an int ends up null, and the response is
                // rejected.
                JsonElement versionValue = (JsonElement) jsonObject.get("version");
                if (versionValue != null) {
                    resultValue = JsonElementKt.getIntOrNull(JsonElementKt.getJsonPrimitive(versionValue));
                } else {
                    resultValue = null;
                }
            } catch (Throwable e) {
                resultValue = ResultKt.createFailure(e);
            }
            Integer version = (Integer) ((resultValue instanceof Result.Failure) ? null : resultValue);

            Object resultValue2;
            try {
                JsonElement urlValue = (JsonElement) jsonObject.get("subscription_url");
                if (urlValue != null) {
                    JsonPrimitive primitive = JsonElementKt.getJsonPrimitive(urlValue);
                    // A primitive that is not a string is dropped, so the URL counts as absent and
                    // the response is rejected.
                    if (!primitive.isString()) {
                        primitive = null;
                    }
                    resultValue2 = (primitive != null) ? primitive.getContent() : null;
                } else {
                    resultValue2 = null;
                }
            } catch (Throwable e) {
                resultValue2 = ResultKt.createFailure(e);
            }
            String subscriptionUrl = (String) ((resultValue2 instanceof Result.Failure) ? null : resultValue2);

            // Version must be exactly 1; version 2, a missing version or a missing URL goes to the
            // else branch and is rejected.
            if (version != null && version.intValue() == 1 && subscriptionUrl != null) {
                String normalizedUrl = StringsKt.trim((CharSequence) subscriptionUrl).toString();
                // The limit counts UTF-8 bytes, not chars, so multi-byte characters reach 4096
                // sooner.
                if (!subscriptionUrl.equals(normalizedUrl) || subscriptionUrl.getBytes(Charsets.UTF_8).length > 4096) {
                    FetchErrorCode code = FetchErrorCode.INVALID_RESPONSE;
                    FetchException exception = new FetchException("INVALID_RESPONSE");
                    exception.errorCode = code;
                    VarHandle.storeStoreFence();
                    throw exception;
                }

                Object uriResult;
                try {
                    // A string the URI class cannot parse, such as one with a space in its path,
                    // throws URISyntaxException, which is caught and leads to rejection.
                    uriResult = new URI(subscriptionUrl);
                } catch (Throwable e) {
                    uriResult = ResultKt.createFailure(e);
                }
                URI uri = (URI) ((uriResult instanceof Result.Failure) ? null : uriResult);
                if (uri == null) {
                    FetchErrorCode code = FetchErrorCode.INVALID_RESPONSE;
                    FetchException exception = new FetchException("INVALID_RESPONSE");
                    exception.errorCode = code;
                    VarHandle.storeStoreFence();
                    throw exception;
                }

                // The scheme is lowercased with Locale.ROOT before comparing, so HTTPS passes,
                // while http or a reference with no scheme is rejected.
                String scheme = uri.getScheme();
                String lowerCaseScheme = null;
                if (scheme != null) {
                    lowerCaseScheme = scheme.toLowerCase(Locale.ROOT);
                }

                if (Objects.equals(lowerCaseScheme, "https")) {
                    String host = uri.getHost();
                    String lowerCaseHost = null;
                    if (host != null) {
                        lowerCaseHost = host.toLowerCase(Locale.ROOT);
                    }

                    if (Objects.equals(lowerCaseHost, expectedHost) && uri.getRawUserInfo() == null && uri.getRawFragment() == null) {
                        // Returns the original string, which by now equals its trimmed form.
                        return subscriptionUrl;
                    }
                }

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
            // Catches FetchException too, so the same exception object reaches the caller
            // unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so the cast to T does nothing at runtime and the original throwable
        // is thrown; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
