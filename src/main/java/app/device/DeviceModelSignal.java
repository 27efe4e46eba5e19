/*
 * Collects the device model by passing Build.MODEL through ValueFormat.text; it needs no context,
 * permission or stored state.
 */
package app.device;

import android.os.Build;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Returns device model. */
public final class DeviceModelSignal extends FeatureBase {

  public DeviceModelSignal() {
    super(FingerprintFeature.DeviceModel);
  }

  @Override
  public final Serializable collect() {
    return ValueFormat.text(Build.MODEL);
  }
}
