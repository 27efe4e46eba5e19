/*
 * Counts every sensor that SensorManager lists under TYPE_ALL and returns the count as text;
 * nothing is cached.
 */
package app.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Number of sensors the device has. */
public final class SensorProvider extends FeatureBase {
    public final Context context;

    public SensorProvider(final Context context) {
        super(FingerprintFeature.Sensors);
        this.context = context;
    }

    @Override
    public final Serializable computeValue() {
        final SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service is an UnavailableException, whereas a device with no sensors
        // gives "0".
        if (manager == null) {
            throw new UnavailableException("no sensor service");
        }
        return String.valueOf(manager.getSensorList(Sensor.TYPE_ALL).size());
    }
}
