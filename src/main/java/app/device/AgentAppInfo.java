/*
 * Reports the host app's package name as the AgentApplication feature.
 */
package app.device;

import android.content.Context;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.settings.SettingsSource;

/** Package name of the app the library runs in. */
public final class AgentAppInfo extends FeatureBase {
    public final Context context;
    public final SettingsSource settings;

    public AgentAppInfo(final Context context, final SettingsSource settings) {
        super(FingerprintFeature.AgentApplication);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public final Serializable computeValue() {
        // Read from the context on every call; nothing is cached or written to a store.
        return context.getPackageName();
    }
}
