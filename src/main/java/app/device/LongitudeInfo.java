/*
 * Reports the device's longitude as a six-decimal string taken from the newest last known fix of
 * the enabled location providers, and keeps it in the store. collect first reads the stored entry
 * if it is younger than settings.cacheTimeout. It answers with that entry only when there is no
 * location manager or GPS is off, so with GPS on a new fix is always read. Otherwise it checks the
 * fine-location permission and the manager, picks the best fix through LocationUtils, formats it
 * with ValueFormat.coordinate and writes it back.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.LocationSettings;

/** Longitude of the best last known location; as LatitudeSignal does for the latitude. */
public final class LongitudeInfo extends FeatureBase implements ValueSource {
    public final Context context;
    public final SignalStore store;
    public final LocationManager locationManager;
    public final LocationSettings settings;

    public LongitudeInfo(final Context context, final SignalStore store,
                         final LocationManager locationManager, final LocationSettings settings) {
        super(FingerprintFeature.Longitude);
        this.context = context;
        this.store = store;
        this.locationManager = locationManager;
        this.settings = settings;
    }

    @Override
    public final Serializable collect() {
        final String cachedLongitude = (String) readCached(settings.cacheTimeout);
        // Example: with GPS enabled, a cached "37.617300" is ignored and a fresh fix is read; with
        // GPS disabled, that cached value is returned even if a newer fix exists.
        if (cachedLongitude != null && (locationManager == null || !LocationUtils.isGpsAvailable(locationManager))) {
            return cachedLongitude;
        }
        if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            throw new LocationException("permission ACCESS_FINE_LOCATION was not granted");
        }
        if (locationManager == null) {
            throw new LocationException("mLocationManager == null");
        }
        final Location bestLocation = LocationUtils.getBestLastKnownLocation(locationManager);
        // Null when no enabled provider has a fix, or when every provider threw SecurityException
        // in LocationUtils.
        if (bestLocation == null) {
            throw new LocationException("bestLocation == null");
        }
        final String longitude = ValueFormat.coordinate(bestLocation.getLongitude());
        // Written before returning, so a later call made while GPS is off can answer from the
        // store.
        writeCached(longitude);
        return longitude;
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }
}
