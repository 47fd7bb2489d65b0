package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.LinkedHashMap;
import org.junit.Test;

/** The setup-code link check (deep link import): what LicenseParser accepts and refuses. */
public class LicenseParserTest {

    private static LicenseParser parser() {
        LicenseParser parser = new LicenseParser();
        parser.publicKeys = new LinkedHashMap();
        parser.publicKeys.put("k1", new byte[32]);
        parser.clock = () -> System.currentTimeMillis() / 1000;
        return parser;
    }

    @Test
    public void emptyLinkImportsNothing() throws Exception {
        assertSame(EmptyParseResult.a, parser().parseLicenseUri(""));
    }

    // The scheme and parameter names that the check expects are blanked in the sources, so every
    // link, signed or not, is refused at the scheme.
    @Test
    public void setupLinkIsRefusedAtTheScheme() {
        String signature = "A".repeat(86);
        String link = "vpxneo://import?v=1&k=k1&p=eyJ0eXBlIjoic3Vic2NyaXB0aW9uIn0&s=" + signature;
        ActivationException refused = assertThrows(ActivationException.class, () -> parser().parseLicenseUri(link));
        assertEquals(ActivationError.INVALID_SCHEME, refused.error);
    }

    @Test
    public void malformedLinkIsRefused() {
        ActivationException refused = assertThrows(ActivationException.class, () -> parser().parseLicenseUri("vpxneo://import?%zz"));
        assertEquals(ActivationError.INVALID_SCHEME, refused.error);
    }
}
