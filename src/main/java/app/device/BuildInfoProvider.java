/*
 * Returns Build.FINGERPRINT through ValueWrapper.wrap. It needs no context or permission, and it
 * stays fixed for the installed build.
 */
package app.device;

import android.os.Build;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** The system build's fingerprint. */
public final class BuildInfoProvider extends FeatureBase {
    public BuildInfoProvider() {
        super(FingerprintFeature.BuildInfo);
    }

    @Override
    public final Serializable computeValue() {
        return ValueWrapper.wrap(Build.FINGERPRINT);
    }
}
