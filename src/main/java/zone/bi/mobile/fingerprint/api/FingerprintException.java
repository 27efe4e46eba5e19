package zone.bi.mobile.fingerprint.api;

/** A fault of the fingerprint library itself. */
public class FingerprintException extends RuntimeException {
    public FingerprintException(String message) {
        super(message);
    }
}
