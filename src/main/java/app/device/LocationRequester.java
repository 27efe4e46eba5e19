/*
 * Starts location updates for the shared GeoLocationInfo holder. run posts the work to the main
 * looper as a MainThreadLocationTask, so requestLocationUpdates is called on a thread with a
 * Looper; requestLocation then registers the holder with each enabled provider and signals the
 * optional callback once finished.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.LocationCallback;

public final class LocationRequester extends BackgroundTask {
  @NonNull public final GeoLocationInfo holder;

  public LocationRequester(@NonNull final GeoLocationInfo holder) {
    this.holder = holder;
  }

  public final void requestLocation(@Nullable final LocationCallback listener) {
    try {
      final LocationManager manager =
          (LocationManager) holder.context.getSystemService(Context.LOCATION_SERVICE);
      // Stops early when there is no location manager or when neither fine nor coarse location
      // permission is granted; && binds tighter than ||, so either permission alone is enough.
      if (manager == null
          || !PermissionUtils.hasPermission(holder.context, Manifest.permission.ACCESS_FINE_LOCATION)
          && !PermissionUtils.hasPermission(holder.context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
        return;
      }
      final boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      final boolean passiveEnabled = manager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
      final boolean networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      final boolean atLeastOneEnabled =
          gpsEnabled
          || networkEnabled
          || passiveEnabled;
      if (!atLeastOneEnabled) {
        return;
      }
      if (gpsEnabled) {
        // Each provider delivers to the holder at most every 10,000 ms and only after a move of
        // 10,000 m.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
            10000, 10000, holder);
      }
      if (passiveEnabled) {
        manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
              10000, 10000, holder);
      }
      if (networkEnabled) {
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
          10000, 10000, holder);
      }
    } catch (final Exception e) {
      // the listener is still notified in the finally block
    } finally {
      // Runs on every path, including the early returns and swallowed exceptions, so a given
      // callback hears done() exactly once.
      if (listener != null) {
        final FingerprintFeature feature = holder.feature;
        listener.done();
      }
    }
  }

  @Override public final void run() {
    new Handler(Looper.getMainLooper())
        .post(new MainThreadLocationTask(this, null));
  }
}
