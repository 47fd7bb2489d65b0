package unnamed;

/** What LicenseParser.parseLicenseUri makes of a link: EmptyParseResult or ActivationResult. */
public interface DispatchersProvider {
}
