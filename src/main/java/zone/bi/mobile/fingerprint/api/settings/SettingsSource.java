package zone.bi.mobile.fingerprint.api.settings;

/** Where the signals' settings come from; the host implements it. */
public interface SettingsSource extends Settings {
}
