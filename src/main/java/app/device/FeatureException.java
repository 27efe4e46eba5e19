package app.device;

/** A signal could not be collected; the caller reports it through CompromiseReporter. */
public class FeatureException extends RuntimeException {
    public final String code;
    public final int priority;

    public FeatureException(final String message, final String code, final int priority) {
        super(message);
        this.code = code;
        this.priority = priority;
    }

    public FeatureException(final String message, final Exception cause) {
        super(message, cause);
        this.code = "";
        this.priority = -1;
    }
}
