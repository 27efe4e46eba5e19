package app.device;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Status of location service. */
public final class LocationStatusSignal extends FeatureBase {

  public final Context context;
  public final LocationManager locationManager;

  public LocationStatusSignal(final Context context, final LocationManager locationManager) {
    super(FingerprintFeature.Status);
    this.context = context;
    this.locationManager = locationManager;
  }

  /**
   * Returns "1" when neither fine nor coarse location is granted, "0" when a GPS provider exists,
   * and "4" otherwise, including when the manager throws.
   */
  @Override
  public final String collect() {
    //user did not grant
    if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)&&
            !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
      return "1";
    }

    try {
      if (locationManager != null) {
        // The result is discarded; this call matters only if it throws.
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //location enabled on device
        if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
          return "0";
        }
      }
    } catch (Exception e) {
      // lookup failures are reported as unavailable below
    }

    //no location manager, no GPS provider or the lookup failed
    return "4";

  }
}
