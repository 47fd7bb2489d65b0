package unnamed;

/** A setup link that LicenseParser refuses, with the reason. */
public final class ActivationException extends Exception {
    public final ActivationError error;

    public ActivationException(ActivationError error) {
        super(error.name());
        this.error = error;
    }
}
