package zone.bi.mobile.fingerprint.api;

/** Told when a background signal has a result, or has failed. */
public interface FingerprintCallback {
    void onResult();
}
