/*
 * Reports the device altitude in whole meters taken from the best last known location, keeping the
 * last result in a per-feature cache whose lifetime comes from the location settings.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.LocationSettings;
import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class AltitudeCollector extends FeatureBase implements ValueSource {
  @NonNull public final Context context;

  @NonNull public final LocationSettings store;

  @NonNull public final SignalStore source;

  @Nullable public final LocationManager locationManager;

  @Override
  public Serializable readCached(final long cacheExpiryInMillis) {
    return CachedValues.getIfFresh(this, cacheExpiryInMillis);
  }

  @Override
  public void writeCached(final Serializable value) {
    CachedValues.store(this, value);
  }

  @Override
  public final Serializable getValue() {
    // The cached string is reused only when GPS cannot give a newer reading, because there is no
    // location manager or GPS is unavailable; otherwise a fresh location is read even when the
    // cache is still fresh.
    final String cachedValue = (String)readCached(store.cacheTimeout);
    if (cachedValue != null) {
      if (locationManager == null || !LocationUtils.isGpsAvailable(locationManager)) {
        return cachedValue;
      }
    }
    // Each failure below throws LocationException instead of returning a value, so callers learn
    // why no altitude exists.
    if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
      throw new LocationException("permission ACCESS_FINE_LOCATION was not granted");
    }
    final LocationManager mLocationManager = locationManager;
    if (mLocationManager == null) {
      throw new LocationException("mLocationManager == null");
    }
    final Location location = LocationUtils.getBestLastKnownLocation(mLocationManager);
    if (location == null) {
      throw new LocationException("bestLocation == null");
    }
    final String altitude = Double.toString(location.getAltitude());
    // Keeps the digits before the decimal point without rounding: 152.8 becomes "152" and -12.7
    // becomes "-12"; a string with no dot, such as "NaN", gives an empty string, which is still
    // cached.
    final String alt = (altitude.isEmpty() || !altitude.contains(".")) ? "" :
        altitude.substring(0, altitude.indexOf('.'));
    writeCached(alt);
    return alt;
  }

  @Override
  public final SignalStore getStore() {
    return source;
  }

  public AltitudeCollector(@NonNull final Context context,
                           @NonNull final SignalStore source,
                           @Nullable final LocationManager locationManager,
                           @NonNull final LocationSettings store) {
    super(FingerprintFeature.Altitude);
    this.context = context;
    this.source = source;
    this.locationManager = locationManager;
    this.store = store;
  }
}
