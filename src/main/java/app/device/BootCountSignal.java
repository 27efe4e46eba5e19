/*
 * Reads the device boot count from Settings.Global, and turns an old platform or a missing setting
 * into UnavailableException so callers see one failure type.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** bootCount via Settings.Global on API 24+ */
public final class BootCountSignal extends FeatureBase {

  public final Context context;

  public BootCountSignal(final Context context) {
    super(FingerprintFeature.BootCount);
    this.context = context;
  }

  @Override
  public final Integer collect() throws UnavailableException {
    // BOOT_COUNT exists only from API 24 (N), so older devices fail before the lookup is tried.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      throw new UnavailableException(
          "The bootCount parameter is not supported on API below API 24"
      );
    }
    try {
      return Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT);
    } catch (Settings.SettingNotFoundException e) {
      throw new UnavailableException(e.getMessage());
    }
  }
}
