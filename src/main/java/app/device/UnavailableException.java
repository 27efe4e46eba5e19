package app.device;

/** The signal does not exist on this device or version. */
public final class UnavailableException extends FeatureException {
    public UnavailableException(final String message) {
        super(message, "", -1);
    }
}
