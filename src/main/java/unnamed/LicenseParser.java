/*
 * Turns an activation link into an ActivationResult. The URI's structure and four query parameters
 * are checked first. The encoded payload is then verified against an Ed25519 signature, using a
 * public key looked up by key id, and only then decoded as JSON and checked field by field. Each
 * rejection throws ActivationException carrying the ActivationError of the first failed check. The
 * publicKeys, engine and clock fields must be set before parseLicenseUri runs.
 */
package unnamed;

import com.cyvato.vpx.engine.ZrayNative;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import java.lang.invoke.VarHandle;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class LicenseParser {
    /**
     * Maps a key id to raw public key bytes. A key id absent here gives UNKNOWN_KEY_ID.
     */
    public LinkedHashMap publicKeys;
    public ZrayNative engine;
    /**
     * Its compute() result is read as a Number and compared with the payload's expires_at.
     */
    public ResultSupplier clock;

    public final DispatchersProvider parseLicenseUri(String licenseUri) throws ActivationException {
        if (licenseUri.equals("")) {
            return EmptyParseResult.a;
        }
        Object parsed;
        try {
            parsed = new URI(licenseUri);
        } catch (Throwable t) {
            parsed = ResultKt.createFailure(t);
        }
        // Construction errors, including URISyntaxException, are captured as a failure and mapped
        // to null, so any unparsable string ends as INVALID_SCHEME.
        URI uri = (URI) (parsed instanceof Result.Failure ? null : parsed);
        if (uri == null) {
            ActivationError error = ActivationError.INVALID_SCHEME;
            throw new ActivationException(error);
        }

        String scheme = uri.getScheme();
        String lowerScheme;
        if (scheme != null) {
            // Lowercasing with Locale.ROOT makes the check case-insensitive regardless of device
            // locale. A URI with no scheme keeps null and fails the comparison.
            lowerScheme = scheme.toLowerCase(Locale.ROOT);
            lowerScheme.getClass();
        } else {
            lowerScheme = null;
        }
        if (!Intrinsics.areEqual(lowerScheme, "")) {
            ActivationError error = ActivationError.INVALID_SCHEME;
            throw new ActivationException(error);
        }

        // User info, an explicit port or a fragment each reject the link, even when everything
        // else is correct.
        if (uri.getRawUserInfo() != null || uri.getPort() != -1 || uri.getRawFragment() != null) {
            ActivationError error = ActivationError.INVALID_PARAMETERS;
            throw new ActivationException(error);
        }
        String rawPath = uri.getRawPath();
        // Any non-empty raw path is rejected; a null path counts as absent.
        if (rawPath != null && rawPath.length() != 0) {
            ActivationError error = ActivationError.INVALID_PARAMETERS;
            throw new ActivationException(error);
        }

        String host = uri.getHost();
        String lowerHost;
        if (host != null) {
            lowerHost = host.toLowerCase(Locale.ROOT);
            lowerHost.getClass();
        } else {
            lowerHost = null;
        }
        // Only host import is accepted, compared after lowercasing, so IMPORT also passes. Host
        // home gives INVALID_PARAMETERS, and any other host, or none, gives UNSUPPORTED_ACTION.
        if (!Intrinsics.areEqual(lowerHost, "import")) {
            if (Intrinsics.areEqual(lowerHost, "home")) {
                ActivationError error = ActivationError.INVALID_PARAMETERS;
                throw new ActivationException(error);
            }
            ActivationError error = ActivationError.UNSUPPORTED_ACTION;
            throw new ActivationException(error);
        }

        String rawQuery = uri.getRawQuery();
        // The raw query keeps its percent-encoding, so values are checked exactly as they appear
        // in the link.
        if (rawQuery == null || rawQuery.length() == 0) {
            ActivationError error = ActivationError.INVALID_PARAMETERS;
            throw new ActivationException(error);
        }
        List parts = StringsKt.split(rawQuery, new char[]{}, false, 0);
        // Exactly four pieces are required, and a missing or extra piece fails before any is read.
        if (parts.size() != 4) {
            ActivationError error = ActivationError.INVALID_PARAMETERS;
            throw new ActivationException(error);
        }
        HashMap params = new HashMap();
        for (String pair : (List<String>) parts) {
            int separator = StringsKt.indexOf(pair, '=', 0, false);
            // indexOf gives -1 when there is no '=' and 0 when the key is empty, so both fail. The
            // key ends at the first '=', so a=b=c gives key a and value b=c.
            if (separator <= 0) {
                ActivationError error = ActivationError.INVALID_PARAMETERS;
                throw new ActivationException(error);
            }
            String key = pair.substring(0, separator);
            separator++;
            String value = pair.substring(separator);
            // HashMap.put returns the previous value, so a repeated key is rejected here, as is an
            // empty value such as a=.
            if (value.length() == 0 || params.put(key, value) != null) {
                ActivationError error = ActivationError.INVALID_PARAMETERS;
                throw new ActivationException(error);
            }
        }
        // Set equality ignores order but requires exactly the expected names, no more and no
        // fewer.
        if (!Intrinsics.areEqual(params.keySet(), topLevelKeys)) {
            ActivationError error = ActivationError.INVALID_PARAMETERS;
            throw new ActivationException(error);
        }
        // Must be exactly the string 1; a value written differently, such as 01, is
        // UNSUPPORTED_VERSION.
        if (!Intrinsics.areEqual(MapsKt.getValue(params, ""), "1")) {
            ActivationError error = ActivationError.UNSUPPORTED_VERSION;
            throw new ActivationException(error);
        }

        String keyId = (String) MapsKt.getValue(params, "");
        // The key id's format is checked before any key lookup.
        if (!CodeValidator.r(keyId)) {
            ActivationError error = ActivationError.INVALID_KEY_ID;
            throw new ActivationException(error);
        }
        String payload = (String) MapsKt.getValue(params, "");
        Charset charset = Charsets.UTF_8;
        byte[] payloadBytes = payload.getBytes(charset);
        payloadBytes.getClass();
        // The 4096-byte cap applies to the still-encoded payload, before signature checking and
        // decoding.
        if (payloadBytes.length > 4096 || !CodeValidator.q(payload)) {
            ActivationError error = ActivationError.MALFORMED_PAYLOAD;
            throw new ActivationException(error);
        }
        String signature = (String) MapsKt.getValue(params, "");
        byte[] signatureBytes = CodeValidator.q(signature) ? CodeValidator.h(signature) : null;
        // An Ed25519 signature is 64 bytes, so any other decoded length, or text that q rejects,
        // is MALFORMED_SIGNATURE.
        if (signatureBytes == null || signatureBytes.length != 64) {
            ActivationError error = ActivationError.MALFORMED_SIGNATURE;
            throw new ActivationException(error);
        }

        // Looked up only after every format check, so a well-formed link with an unknown id gives
        // UNKNOWN_KEY_ID rather than a format error.
        byte[] publicKey = (byte[]) this.publicKeys.get(keyId);
        if (publicKey == null) {
            throw new ActivationException(ActivationError.UNKNOWN_KEY_ID);
        }
        // The signed message is the key id and the encoded payload, separated by a newline.
        byte[] signedBytes = ("" + keyId + "\n" + payload).getBytes(charset);
        signedBytes.getClass();
        // The engine field is only dereferenced here, as a null check; the verification call goes
        // to the native singleton.
        this.engine.getClass();
        // Verification covers the payload in encoded form, so decoding and JSON parsing only ever
        // see signed content.
        if (!ZrayNative.INSTANCE.verifyEd25519(publicKey, signedBytes, signatureBytes)) {
            throw new ActivationException(ActivationError.INVALID_SIGNATURE);
        }

        // Decoded with the same helper h used for the signature. A null result means the text
        // could not be decoded.
        byte[] payloadDecoded = CodeValidator.h(payload);
        if (payloadDecoded == null) {
            throw new ActivationException(ActivationError.MALFORMED_PAYLOAD);
        }
        Object json;
        try {
            json = Json.Default.parseToJsonElement(new String(payloadDecoded, charset));
        } catch (Throwable t) {
            json = ResultKt.createFailure(t);
        }
        // A parse error, or valid JSON that is not an object such as an array, ends as null and
        // then MALFORMED_PAYLOAD.
        JsonObject object = json instanceof Result.Failure ? null : (JsonObject) (json instanceof JsonObject ? json : null);
        if (object == null) {
            throw new ActivationException(ActivationError.MALFORMED_PAYLOAD);
        }
        // An extra or missing key is rejected before any value is read.
        if (!Intrinsics.areEqual(object.keySet(), payloadKeys)) {
            throw new ActivationException(ActivationError.MALFORMED_PAYLOAD);
        }

        Object parsedRecord;
        try {
            // Every read below throws on a wrong JSON kind, and the catch turns any such throw
            // into MALFORMED_PAYLOAD.
            JsonPrimitive typeResult = JsonElementKt.getJsonPrimitive(MapsKt.getValue(object, "type"));
            if (!typeResult.isString()) {
                throw new IllegalArgumentException();
            }
            String type = typeResult.getContent();
            JsonPrimitive codeResult = JsonElementKt.getJsonPrimitive(MapsKt.getValue(object, "code"));
            if (!codeResult.isString()) {
                throw new IllegalArgumentException();
            }
            String code = codeResult.getContent();
            JsonArray hostsArray = JsonElementKt.getJsonArray(MapsKt.getValue(object, "hosts"));
            int hostCount = CollectionsKt.collectionSizeOrDefault(hostsArray, 10);
            ArrayList hostList = new ArrayList(hostCount);
            for (JsonElement jsonHost : hostsArray) {
                JsonPrimitive hostResult = JsonElementKt.getJsonPrimitive(jsonHost);
                if (!hostResult.isString()) {
                    throw new IllegalArgumentException();
                }
                hostList.add(hostResult.getContent());
            }
            JsonPrimitive expiresResult = JsonElementKt.getJsonPrimitive(MapsKt.getValue(object, "expires_at"));
            // expires_at must be an unquoted number. A quoted "123" is rejected here, and anything
            // getLong cannot read as a long throws into the catch.
            if (expiresResult.isString()) {
                throw new IllegalArgumentException();
            }
            long expiresAt = JsonElementKt.getLong(expiresResult);
            type.getClass();
            code.getClass();
            ConfigRecord record = new ConfigRecord();
            parsedRecord = record;
            record.name = type;
            record.detail = code;
            record.items = hostList;
            record.timestamp = expiresAt;
            VarHandle.storeStoreFence();
        } catch (Throwable t) {
            parsedRecord = ResultKt.createFailure(t);
        }
        if (parsedRecord instanceof Result.Failure) {
            throw new ActivationException(ActivationError.MALFORMED_PAYLOAD);
        }
        ConfigRecord record = (ConfigRecord) parsedRecord;
        long timestamp = record.timestamp;
        String content = record.detail;
        // Only the subscription type is supported; other types parse but are refused.
        if (!Intrinsics.areEqual(record.name, "subscription")) {
            throw new ActivationException(ActivationError.UNSUPPORTED_PAYLOAD_TYPE);
        }

        byte[] contentBytes = content.getBytes(Charsets.UTF_8);
        contentBytes.getClass();
        int length = contentBytes.length;
        // The code must be 16 to 512 UTF-8 bytes inclusive (513 fails) and pass CodeValidator.p,
        // or the result is INVALID_CODE.
        if (16 > length || length >= 513 || !CodeValidator.p(content)) {
            throw new ActivationException(ActivationError.INVALID_CODE);
        }

        ArrayList ruleList = record.items;
        int ruleCount = ruleList.size();
        // One to eight hosts are allowed; an empty list or nine hosts gives INVALID_HOSTS.
        if (1 > ruleCount || ruleCount >= 9) {
            throw new ActivationException(ActivationError.INVALID_HOSTS);
        }
        ArrayList domains = new ArrayList();
        int ruleLimit = ruleList.size();
        int ruleIndex = 0;
        ruleLoop:
        while (ruleIndex < ruleLimit) {
            Object ruleObject = ruleList.get(ruleIndex);
            ruleIndex++;
            String rule = (String) ruleObject;
            // Any character above U+007F is rejected, so lowercasing with Locale.ROOT only touches
            // ASCII letters and the UTF-8 byte counts below equal character counts.
            for (int index = 0; index < rule.length(); index++) {
                if (rule.charAt(index) > '\u007f') {
                    throw new ActivationException(ActivationError.INVALID_HOSTS);
                }
            }
            String lowerRule = rule.toLowerCase(Locale.ROOT);
            lowerRule.getClass();
            byte[] ruleBytes = lowerRule.getBytes(Charsets.UTF_8);
            ruleBytes.getClass();
            // Any host that fails a check leaves this block and is rejected below.
            hostCheck:
            {
                // A host is at most 253 bytes and may not start or end with a dot.
                if (ruleBytes.length <= 253 && !StringsKt.startsWith(lowerRule, ".", false) && !lowerRule.endsWith(".")) {
                    List labels = StringsKt.split(lowerRule, new char[]{}, false, 0);
                    // At least two labels are needed, so a single-label name is rejected.
                    if (labels.size() >= 2) {
                        for (String label : (List<String>) labels) {
                            byte[] labelBytes = label.getBytes(Charsets.UTF_8);
                            labelBytes.getClass();
                            // Each label is 1 to 63 bytes and may not start or end with a hyphen.
                            if (labelBytes.length == 0 || labelBytes.length > 63 || StringsKt.startsWith(label, "-", false) || label.endsWith("-")) {
                                break hostCheck;
                            }
                            for (int index = 0; index < label.length(); index++) {
                                char charAt = label.charAt(index);
                                // The upper bounds are exclusive: '{' follows 'z', '[' follows 'Z'
                                // and ':' follows '9'. Only letters, digits and hyphen pass.
                                if (('a' > charAt || charAt >= '{') && ('A' > charAt || charAt >= '[') && (('0' > charAt || charAt >= ':') && charAt != '-')) {
                                    break hostCheck;
                                }
                            }
                        }
                        // The last label must contain a letter.
                        CharSequence sequence = (CharSequence) CollectionsKt.last(labels);
                        // The first letter found decides the host's fate. A last label of only
                        // digits never reaches the body, so that host falls through to
                        // INVALID_HOSTS.
                        for (int index = 0; index < sequence.length(); index++) {
                            if (Character.isLetter(sequence.charAt(index))) {
                                // A host already collected breaks out and is rejected as a
                                // duplicate, not silently merged.
                                if (!domains.contains(lowerRule)) {
                                    Object parsedUri;
                                    try {
                                        parsedUri = new URI("https", lowerRule, null, null);
                                    } catch (Throwable t) {
                                        parsedUri = ResultKt.createFailure(t);
                                    }
                                    URI ruleUri = (URI) (parsedUri instanceof Result.Failure ? null : parsedUri);
                                    // Rebuilding an https URI from the host and requiring the same
                                    // host back, with no user info or port, rejects any name the
                                    // URI parser reads differently from the checks above.
                                    if (!Intrinsics.areEqual(ruleUri != null ? ruleUri.getScheme() : null, "https") || !Intrinsics.areEqual(ruleUri.getHost(), lowerRule) || ruleUri.getUserInfo() != null || ruleUri.getPort() != -1) {
                                        throw new ActivationException(ActivationError.INVALID_HOSTS);
                                    }
                                    domains.add(lowerRule);
                                    continue ruleLoop;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Reached by every host that fails a check above, duplicates included. Only a host
            // added to domains continues the outer loop.
            throw new ActivationException(ActivationError.INVALID_HOSTS);
        }
        // A zero or negative expiry is always expired. Otherwise it must be strictly later than
        // the clock's value, so an equal value also counts as expired.
        if (timestamp <= 0 || timestamp <= ((Number) this.clock.compute()).longValue()) {
            throw new ActivationException(ActivationError.EXPIRED);
        }

        // The request carries the code, the hosts lowercased and in input order, and the expiry.
        // The fences order the field writes before the objects are returned.
        PageRequest request = new PageRequest();
        request.a = content;
        request.b = domains;
        request.c = timestamp;
        VarHandle.storeStoreFence();
        ActivationResult result = new ActivationResult();
        result.a = request;
        VarHandle.storeStoreFence();
        return result;
    }

    public static final Set topLevelKeys = SetsKt.setOf(new String[]{"", "", "", ""});
    public static final Set payloadKeys = SetsKt.setOf(new String[]{"type", "code", "hosts", "expires_at"});
}
