package app.device;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.LocationSettings;
import zone.bi.mobile.fingerprint.api.serialize.model.SerializableMap;

/**
 * The location bundle: each part's value under its feature key, parts that fail left out. With no
 * last known location it asks for updates through LocationRequester and fails; a later call reads
 * the location the updates brought.
 */
public final class GeoLocationInfo extends FeatureBase implements LocationListener {
    public final Context context;
    public final SignalStore store;
    public final LocationSettings settings;
    public final LocationManager locationManager;
    public final FeatureBase[] parts;

    public GeoLocationInfo(final Context context, final SignalStore store, final LocationSettings settings,
                           final LocationManager locationManager, final LongitudeInfo longitude,
                           final LatitudeSignal latitude, final AltitudeCollector altitude,
                           final GpsStatusProvider gpsStatus, final LocationAccuracyProvider accuracy,
                           final HeadingProvider heading, final SpeedProperty speed,
                           final LocationStatusSignal status, final TimestampSignal timestamp) {
        super(FingerprintFeature.GeoLocation);
        this.context = context;
        this.store = store;
        this.settings = settings;
        this.locationManager = locationManager;
        this.parts = new FeatureBase[] {longitude, latitude, altitude, gpsStatus, accuracy, heading, speed,
                status, timestamp};
    }

    @Override
    public final Serializable computeValue() {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            throw new LocationException("permission ACCESS_FINE_LOCATION was not granted");
        }
        if (locationManager == null) {
            throw new LocationException("mLocationManager == null");
        }
        if (LocationUtils.getBestLastKnownLocation(locationManager) == null) {
            AsyncValueSource.EXECUTOR.execute(new LocationRequester(this));
            throw new ValueNotAvailableException("bestLocation == null");
        }
        final SerializableMap bundle = new SerializableMap();
        for (final FeatureBase part : parts) {
            try {
                bundle.put(part.feature.key(), part.getSerializableValue());
            } catch (final FeatureException e) {
                // a part without a value is left out
            }
        }
        return bundle;
    }

    /** One fix is enough: the manager now holds it as the last known location. */
    @Override
    public final void onLocationChanged(final Location location) {
        locationManager.removeUpdates(this);
    }
}
