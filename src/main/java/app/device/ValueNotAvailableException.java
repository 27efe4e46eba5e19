package app.device;

/**
 * Error exception when value not available
 */
public final class ValueNotAvailableException extends FeatureException {
    /**
     * Instantiates a new Value not available exception.
     *
     * @param message the detail message. The detail message is saved for
     *                later retrieval by the {@link #getMessage()} method.
     */
    public ValueNotAvailableException(final String message) {
        // Passes "-1" and -1 as the extra FeatureException arguments, unlike ProviderException's
        // message-only form.
        super(message, "-1", -1);
    }
}
