package zone.bi.mobile.fingerprint.api;

/** Told when a location request has been made. */
public interface LocationCallback {
    void done();
}
