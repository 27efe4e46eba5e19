package zone.bi.mobile.fingerprint.api.settings;

/** Settings the host hands to the signals. */
public interface Settings {
}
