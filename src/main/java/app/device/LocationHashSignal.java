/*
 * Stands in for a location hash: the normal path always fails and the alternative path returns a
 * string.
 */
package app.device;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** hashCode */
public final class LocationHashSignal extends FeatureBase {

  public LocationHashSignal() {
    super(FingerprintFeature.LocationHash);
  }

  @Override
  public final String collect() throws LocationException {
    throw new LocationException("ignored");
  }

  @Override
  public final String collectAlt() {
    // Returns the decimal string of the feature object's hashCode, not anything read from the
    // device.
    return String.valueOf(feature.hashCode());
  }


}
