package zone.bi.mobile.fingerprint.api.serialize.model;

/** The accessibility signal: "enabled", and "packages" when there are any. */
public class AccessibilityServicesModel extends SerializableMap {
}
