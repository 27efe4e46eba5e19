package app.device;

import android.os.Build;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class SystemVersionProperty extends FeatureBase {
    public SystemVersionProperty() {
        super(FingerprintFeature.DeviceSystemVersion);
    }

    @Override
    public final Serializable computeValue() {
        // Reports the API level as a string, for example "33", not the release name.
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
