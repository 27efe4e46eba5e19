/*
 * Reports whether developer options are switched on, as the integer read from the secure setting
 * DEVELOPMENT_SETTINGS_ENABLED.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class DeveloperToolsProperty extends FeatureBase {
    public final Context context;

    public DeveloperToolsProperty(Context context) {
        super(FingerprintFeature.DeveloperTools);
        this.context = context;
    }

    @Override
    public final Serializable computeValue() {
        // A missing setting reads as 0.
        int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0);
        // Only 0 and 1 are accepted; any other stored value, such as 2, raises ProviderException
        // instead of being reported.
        boolean valid = enabled == 1 || enabled == 0;

        if (!valid) {
            throw new ProviderException("Unknown result state: " + enabled);
        }
        return enabled;
    }
}
