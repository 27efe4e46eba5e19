package zone.bi.mobile.fingerprint.api;

/** Level of a logged event. */
public enum Priority {
    Info,
    Warning
}
