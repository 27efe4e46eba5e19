/*
 * Reports a brand string: the model when it already starts with the manufacturer name ignoring
 * case, so maker "Acme" with model "acme X1" gives "acme X1", otherwise the manufacturer alone;
 * both pass through ValueWrapper.wrap.
 */
package app.device;

import android.os.Build;

import java.io.Serializable;
import java.util.Locale;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class DeviceBrandCollector extends FeatureBase {
  @Override
  public final Serializable getValue() {
    final String manufacturer = Build.MANUFACTURER;
    final String model = Build.MODEL;
    if (model.toLowerCase(Locale.ROOT)
          .startsWith(manufacturer.toLowerCase(Locale.ROOT))) {
      return ValueWrapper.wrap(model);
    } else {
      return ValueWrapper.wrap(manufacturer);
    }
  }

  public DeviceBrandCollector() {
    super(FingerprintFeature.AgentBrand);
  }
}
