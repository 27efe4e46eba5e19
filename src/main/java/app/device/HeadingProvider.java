/*
 * Reports the device heading as the bearing of the best last known location, formatted to one
 * decimal place. Values go through CachedValues into the signal store passed in. A cached value
 * still within settings.cacheTimeout is returned without a new read when the location manager is
 * null or GPS is unavailable. Otherwise a fresh reading requires the fine location permission and
 * a manager, and is written back to the cache.
 */
package app.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.Serializable;
import java.util.Locale;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.LocationSettings;

/**
 * {@link android.location.Location#getBearing()}
 */
public final class HeadingProvider extends FeatureBase implements ValueSource {

    public final Context context;
    public final SignalStore store;
    public final LocationManager mLocationManager;
    public final LocationSettings settings;

    /**
     * Instantiates a new Heading provider.
     *
     * @param context         application context
     * @param store           signal store
     * @param locationManager device system location
     * @param settings        settings
     */
    public HeadingProvider(final Context context,
                           final SignalStore store,
                           final LocationManager locationManager,
                           final LocationSettings settings) {
        super(FingerprintFeature.Heading);
        this.context = context;
        this.store = store;
        this.mLocationManager = locationManager;
        this.settings = settings;
    }

    @Override
    public Serializable readCached(final long timeout) {
        return CachedValues.getIfFresh(this, timeout);
    }

    @Override
    public void writeCached(final Serializable value) {
        CachedValues.store(this, value);
    }

    @Override
    public final Serializable computeValue() {
        // The cached entry is read as a String, the same type this method writes back after a
        // fresh reading.
        String cachedValue = (String) this.readCached(this.settings.cacheTimeout);
        // a cached value is kept unless a fresh location can be read
        if (cachedValue != null && (this.mLocationManager == null || !LocationUtils.isGpsAvailable(this.mLocationManager))) {
            return cachedValue;
        } else if (!PermissionUtils.hasPermission(this.context, "android.permission.ACCESS_FINE_LOCATION")) {
            throw new LocationException("permission ACCESS_FINE_LOCATION was not granted");
        } else if (this.mLocationManager == null) {
            throw new LocationException("mLocationManager == null");
        } else {
            Location bestLocation = LocationUtils.getBestLastKnownLocation(this.mLocationManager);
            if (bestLocation != null) {
                // Locale.US keeps a dot as the decimal separator whatever the device locale, so a
                // bearing of 93.27 degrees becomes "93.3".
                cachedValue = String.format(Locale.US, "%.1f", bestLocation.getBearing());
                this.writeCached(cachedValue);

                return cachedValue;
            } else {
                // A missing last known location is reported as an error rather than as a default
                // heading.
                throw new LocationException("bestLocation == null");
            }
        }
    }

    @Override
    public final SignalStore getStore() {
        // Returns the store passed in, which ProviderFactory gives to every location sub-provider
        // it builds.
        return this.store;
    }
}
