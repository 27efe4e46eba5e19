package zone.bi.mobile.fingerprint.api;

/** Settings of the location signals. */
public class LocationSettings {
    /** How long a cached location value stays usable, in milliseconds. */
    public final long cacheTimeout;

    public LocationSettings(long cacheTimeout) {
        this.cacheTimeout = cacheTimeout;
    }
}
