/*
 * Always reports Boolean.TRUE for the multitasking feature, without inspecting the device.
 */
package app.device;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class MultitaskingSupportedCollector extends FeatureBase {
  @Override
  public final Serializable getValue() {
    return Boolean.TRUE;
  }

  public MultitaskingSupportedCollector() {
    super(FingerprintFeature.MultitaskingSupported);
  }
}
