/*
 * Reports the INSTALL_NON_MARKET_APPS secure setting, which tells whether installs from unknown
 * sources are allowed, only on Android versions before 8.0 (O).
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class UnknownSourcesProperty extends FeatureBase {
    public final Context context;

    public UnknownSourcesProperty(Context context) {
        super(FingerprintFeature.UnknownSources);
        this.context = context;
    }

    @Override
    public final Serializable computeValue() {
        // From Android O, unknown-source installs are a per-app permission rather than this global
        // setting, so the feature is reported as unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            throw new ProviderException("Build.VERSION.SDK_INT >= Build.VERSION_CODES.O");
        }
        int isAllowed;
        try {
            // This form has no default, so it throws SettingNotFoundException when the setting is
            // absent, and that is rethrown as ProviderException.
            isAllowed = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
        } catch (Settings.SettingNotFoundException e) {
            throw new ProviderException(e.getMessage(), e);
        }
        return isAllowed;
    }
}
