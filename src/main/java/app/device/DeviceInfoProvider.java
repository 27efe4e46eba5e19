/*
 * Reads the device_name global setting through the content resolver on each call. A device without
 * that setting fails as unavailable.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.settings.SettingsSource;

/** The name the user gave the device. */
public final class DeviceInfoProvider extends FeatureBase {
    public final Context context;
    public final SettingsSource settings;

    public DeviceInfoProvider(final Context context, final SettingsSource settings) {
        super(FingerprintFeature.DeviceName);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public final Serializable computeValue() {
        // Settings.Global.getString returns null when the setting has no value. That is the only
        // failure case here.
        final String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        if (name == null) {
            throw new UnavailableException("device_name is not set");
        }
        return name;
    }
}
