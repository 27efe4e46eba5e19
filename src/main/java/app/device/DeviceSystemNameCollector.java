/*
 * Reports the fixed string "Android" for the system name feature, whatever the device.
 */
package app.device;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class DeviceSystemNameCollector extends FeatureBase {
  @Override
  public final Serializable getValue() {
    return "Android";
  }

  public DeviceSystemNameCollector() {
    super(FingerprintFeature.DeviceSystemName);
  }
}
