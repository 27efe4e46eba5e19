package app.device;

public final class ProviderException extends FeatureException {
    /**
     * Instantiates a new Provider exception.
     *
     * @param message the detail message. The detail message is saved for
     *                later retrieval by the {@link #getMessage()} method.
     */
    public ProviderException(final String message) {
        // The message-only form passes an empty string and -1 to FeatureException.
        super(message, "", -1);
    }

    /**
     * Instantiates a new Provider exception.
     *
     * @param message the detail message. The detail message is saved for
     *                later retrieval by the {@link #getMessage()} method.
     * @param ex      cause
     */
    public ProviderException(final String message, final Exception ex) {
        // Keeps the cause for chaining; no code arguments are supplied on this path.
        super(message, ex);
    }
}
