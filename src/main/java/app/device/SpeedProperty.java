/*
 * Reports the device's speed from the best last-known location as a string and caches it in the
 * SignalStore. computeValue returns a cached reading, limited by provider.cacheTimeout, only when
 * GPS is unavailable or there is no LocationManager. Otherwise it needs ACCESS_FINE_LOCATION and a
 * LocationManager, reads the best last-known location, stores its speed through writeCached and
 * returns it. Each of its three failure checks throws LocationException.
 */
package app.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.LocationSettings;
import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class SpeedProperty extends FeatureBase implements ValueSource {
    public final Context context;
    public final SignalStore cache;
    public final LocationManager locationManager;
    public final LocationSettings provider;

    public SpeedProperty(
            Context context,
            SignalStore cache,
            LocationManager locationManager,
            LocationSettings provider
    ) {
        super(FingerprintFeature.Speed);
        this.context = context;
        this.cache = cache;
        this.locationManager = locationManager;
        this.provider = provider;
    }

    @Override
    public Serializable readCached(long maxAgeMillis) {
        return ValueSourceDefaults.readCached(this, maxAgeMillis);
    }

    @Override
    public void writeCached(Serializable result) {
        ValueSourceDefaults.writeCached(this, result);
    }

    @Override
    public final Serializable computeValue() {
        // The cache limit here comes from provider.cacheTimeout, not CACHE_EXPIRY_MILLIS.
        String cachedValue = (String) readCached(provider.cacheTimeout);
        // When GPS is available, the cache is bypassed and a new reading is taken even if a cached
        // one exists.
        if (cachedValue != null && (this.locationManager == null || !LocationUtils.isGpsAvailable(this.locationManager))) {
            return cachedValue;
        }
        if (!PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            throw new LocationException("permission ACCESS_FINE_LOCATION was not granted");
        } else if (this.locationManager == null) {
            throw new LocationException("mLocationManager == null");
        } else {
            Location bestLocation = LocationUtils.getBestLastKnownLocation(this.locationManager);
            if (bestLocation == null) {
                throw new LocationException("bestLocation == null");
            } else {
                // getSpeed gives metres per second as a float that is widened to double. A speed
                // of 5 m/s becomes "5.0", but a value such as 1.1f prints with extra digits.
                String speed = Double.toString(bestLocation.getSpeed());
                writeCached(speed);
                return speed;
            }
        }
    }

    @Override
    public final SignalStore getStore() {
        return cache;
    }
}
