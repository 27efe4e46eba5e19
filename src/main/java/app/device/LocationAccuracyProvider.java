/*
 * Returns the accuracy of the best last known location. A stored value is reused only while GPS is
 * unavailable or there is no manager; otherwise the accuracy is read fresh, passed to writeCached
 * and returned. The permission, manager and location checks apply only on that fresh path.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.LocationSettings;

/** Accuracy of the best last known location in metres, e.g. "12.5"; cached as the others are. */
public final class LocationAccuracyProvider extends FeatureBase implements ValueSource {
    public final Context context;
    public final SignalStore store;
    public final LocationManager locationManager;
    public final LocationSettings settings;

    public LocationAccuracyProvider(final Context context, final SignalStore store,
                                    final LocationManager locationManager, final LocationSettings settings) {
        super(FingerprintFeature.Accuracy);
        this.context = context;
        this.store = store;
        this.locationManager = locationManager;
        this.settings = settings;
    }

    @Override
    public final Serializable computeValue() {
        // settings.cacheTimeout bounds how old a stored accuracy may be. The cast relies on this
        // class only ever storing a String.
        final String cachedAccuracy = (String) readCached(settings.cacheTimeout);
        // With GPS available, a fresh reading is taken even when a stored one is still within the
        // timeout. The stored value serves only as a fallback while GPS is off or there is no
        // manager.
        if (cachedAccuracy != null && (locationManager == null || !LocationUtils.isGpsAvailable(locationManager))) {
            return cachedAccuracy;
        }
        if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            throw new LocationException("permission ACCESS_FINE_LOCATION was not granted");
        }
        if (locationManager == null) {
            throw new LocationException("mLocationManager == null");
        }
        final Location bestLocation = LocationUtils.getBestLastKnownLocation(locationManager);
        // Without hasAccuracy, getAccuracy returns 0.0, which would read as a perfect fix, so such
        // a location fails instead.
        if (bestLocation == null || !bestLocation.hasAccuracy()) {
            throw new LocationException("bestLocation has no accuracy");
        }
        // Float.toString gives text such as "12.5". The string form is what gets stored and
        // returned.
        final String accuracy = Float.toString(bestLocation.getAccuracy());
        writeCached(accuracy);
        return accuracy;
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }
}
