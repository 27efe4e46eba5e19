/*
 * Collects the time of the best last known location as a decimal string of Location.getTime
 * milliseconds. A stored copy in the SignalStore is used when GPS can't answer.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.LocationSettings;

/** Time of the best last known location. */
public final class TimestampSignal extends FeatureBase implements ValueSource {

    public final Context context;
    public final LocationManager locationManager;
    public final LocationSettings signalKey;

    public final SignalStore store;

    public TimestampSignal(final Context context, final SignalStore store,
                          final LocationManager locationManager,
                          final LocationSettings signalKey) {
        super(FingerprintFeature.Timestamp);
        this.context = context;
        this.store = store;
        this.locationManager = locationManager;
        this.signalKey = signalKey;
    }

  @Override
  public final String collect() throws LocationException {
    //use the cached value when there is no location manager or GPS is not available
    final String cachedTime = (String) readCached(signalKey.cacheTimeout);
    // A stored time is returned only when no fresh fix is possible. With a cached "1700000000000"
    // and GPS unavailable, that string comes back without a permission check. When GPS works, a
    // new reading is always attempted.
    if (cachedTime != null && (locationManager == null || !LocationUtils.isGpsAvailable(locationManager))) {
      return cachedTime;
    }
    // This runs only when there is no stored value or GPS is usable; with no stored value and a
    // null manager, a missing permission is reported before the null manager.
    if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
      throw new LocationException("permission ACCESS_FINE_LOCATION was not granted");
    }

      if (locationManager == null) {
          throw new LocationException("mLocationManager == null");
      }
      final Location bestLocation = LocationUtils.getBestLastKnownLocation(locationManager);
      if (bestLocation != null) {
          // For example, a fix with getTime() 1700000000000 yields "1700000000000", which is then
          // stored for later fallback.
          final String timestamp = String.valueOf(bestLocation.getTime());
          writeCached(timestamp);
          return timestamp;
      } else {
          throw new LocationException("bestLocation == null");
      }
  }

    /**
     * Exposes the store passed to the constructor through ValueSource.
     */
    @Override
    public final SignalStore getStore() {
        return store;
    }
}
