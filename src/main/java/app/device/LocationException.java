/*
 * FeatureException for location failures; its one constructor always passes "0" and 0 as the extra
 * arguments.
 */
package app.device;

public final class LocationException extends FeatureException {
    public LocationException(String message) {
        super(message, "0", 0);
    }
}
