/*
 * Reports the platform SDK level as a decimal string, for example "33" on a device whose SDK_INT
 * is 33.
 */
package app.device;

import android.os.Build;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class ApiLevelCollector extends FeatureBase {
  @Override
  public final Serializable getValue() {
    return Integer.toString(Build.VERSION.SDK_INT);
  }

  public ApiLevelCollector() {
    super(FingerprintFeature.SupportedAPILevel);
  }
}
