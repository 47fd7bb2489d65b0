package unnamed;

import java.util.Base64;

/** The character checks and the decoding that LicenseParser applies to a setup link's parameters. */
public final class CodeValidator {
    private CodeValidator() {}

    /** Whether the text is unpadded base64url. */
    public static boolean q(String text) {
        return !text.isEmpty() && text.chars().allMatch(c -> Character.isLetterOrDigit(c) && c < 128 || c == '-' || c == '_');
    }

    /** The bytes of unpadded base64url text, or null when it does not decode. */
    public static byte[] h(String text) {
        try {
            return Base64.getUrlDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether a key id is 1 to 64 characters of letters, digits, '.', '-' and '_'. */
    public static boolean r(String keyId) {
        return keyId.length() <= 64 && q(keyId.replace('.', '_'));
    }

    /** Whether a setup code is printable ASCII without spaces. */
    public static boolean p(String code) {
        return code.chars().allMatch(c -> c > ' ' && c < 127);
    }
}
