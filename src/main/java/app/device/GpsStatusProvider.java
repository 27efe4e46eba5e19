/*
 * Returns "1" or "0" from LocationUtils.isGpsAvailable on the injected LocationManager, checked on
 * each call. It needs only a manager and does not check for location permission.
 */
package app.device;

import android.content.Context;
import android.location.LocationManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.LocationSettings;

/** "1" when the GPS provider is on, "0" when it is off. */
public final class GpsStatusProvider extends FeatureBase {
    public final Context context;
    public final SignalStore store;
    public final LocationManager locationManager;
    public final LocationSettings settings;

    public GpsStatusProvider(final Context context, final SignalStore store,
                             final LocationManager locationManager, final LocationSettings settings) {
        super(FingerprintFeature.GpsEnabled);
        this.context = context;
        this.store = store;
        this.locationManager = locationManager;
        this.settings = settings;
    }

    @Override
    public final Serializable computeValue() {
        // The manager is injected and may be null. That case throws LocationException instead of
        // reporting GPS as off.
        if (locationManager == null) {
            throw new LocationException("mLocationManager == null");
        }
        // Nothing is stored, so a later call reflects any change to the GPS setting.
        return LocationUtils.isGpsAvailable(locationManager) ? "1" : "0";
    }
}
