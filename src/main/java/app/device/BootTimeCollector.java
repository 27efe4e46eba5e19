/*
 * Reports the time since boot, deep sleep included, in whole seconds as a string; 93,500 ms of
 * elapsed realtime truncates to "93".
 */
package app.device;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class BootTimeCollector extends FeatureBase {
  @Override
  public final Serializable getValue() {
    return String.valueOf(TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime()));
  }

  public BootTimeCollector() {
    super(FingerprintFeature.AgentBootTime);
  }
}
