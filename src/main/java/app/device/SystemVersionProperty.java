/*
 * Reports the Android release string from Build.VERSION.RELEASE as the DeviceSystemVersion
 * feature.
 */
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
        // Reports the release name, for example "13".
        return Build.VERSION.RELEASE;
    }
}
