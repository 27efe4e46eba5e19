/*
 * Reports the SDK_VERSION feature as a fixed string, the same on every device and call.
 */
package app.device;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Returns sdkVersion. */
public final class SdkVersionSignal extends FeatureBase {

  public SdkVersionSignal() {
    super(FingerprintFeature.SDK_VERSION);
  }

  @Override
  public final String collect() {
    return "1.9.0.3167";
  }
}
