/*
 * Reports the telephony device identifier for the hardware ID feature. It declares
 * READ_PHONE_STATE as its required permission through getSet and exposes its context through
 * getContext, while getValue reads the identifier straight from the TelephonyManager given at
 * construction.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashSet;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class HardwareIdCollector extends FeatureBase
    implements FingerprintEnvironment, PermissionRequirement {
  @NonNull public final Context context;

  @Nullable public final TelephonyManager telephony;

  public HardwareIdCollector(@NonNull final Context context,
                             @Nullable final TelephonyManager telephony) {
    super(FingerprintFeature.HardwareID);
    this.context = context;
    this.telephony = telephony;
  }

  @NonNull @Override public final Context getContext() {
    return context;
  }

  @NonNull @Override public final HashSet<Permission> getSet() {
    return CollectionUtils.newHashSet(new Permission[]{Permission.READ_PHONE_STATE});
  }

  @Override
  public final Serializable getValue() {
    final TelephonyManager tm = telephony;
    // No TelephonyManager and a null identifier both end in ProviderException, so this method
    // never returns null.
    if (tm == null) {
      throw new ProviderException("");
    }
    final String deviceId = tm.getDeviceId();
    if (deviceId == null) {
      throw new ProviderException("deviceId == null");
    } else {
      return deviceId;
    }
  }
}
