/*
 * Reports whether accessibility is turned on and, if it is, which accessibility services are
 * enabled, reading both from the secure system settings. computeValue supplies an empty model.
 * getValue takes the model returned by the base class and fills it with an "enabled" flag, plus a
 * "packages" entry when the services string is non-empty.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.serialize.model.AccessibilityServicesModel;

public final class AccessibilityProvider extends FeatureBase {

    public final Context context;

    /**
     * Instantiates a new Accessibility provider.
     *
     * @param context application context
     */
    public AccessibilityProvider(final Context context) {
        super(FingerprintFeature.AccessibilityServices);
        this.context = context;
    }


    @Override
    public final Serializable computeValue() {
        return new AccessibilityServicesModel();
    }

    @Override
    public final Serializable getValue() {
        // The cast assumes the base class hands back the model built by computeValue; a null
        // result skips all settings reads and is returned as is.
        final AccessibilityServicesModel settings = (AccessibilityServicesModel) super.getValue();
        if (settings != null) {
            try {
                final int accessibility = Settings.Secure.getInt(
                        context.getApplicationContext().getContentResolver(),
                        Settings.Secure.ACCESSIBILITY_ENABLED);
                // Only the value 1 counts as enabled; any other number, such as 0, gives false and
                // skips reading the services list.
                final boolean isAccessibility = accessibility == 1;
                final String packages;
                if (isAccessibility) {
                    packages = Settings.Secure.getString(
                            context.getApplicationContext().getContentResolver(),
                            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                } else {
                    packages = null;
                }
                settings.put("enabled", isAccessibility);
                // An absent or empty services string leaves "packages" out of the model instead of
                // storing an empty value.
                if (!(packages == null || packages.length() == 0)) {
                    settings.put("packages", packages);
                }
            } catch (final Settings.SettingNotFoundException ex) {
                // A missing ACCESSIBILITY_ENABLED setting makes getInt throw; it is rethrown as a
                // ProviderException that keeps only the message.
                throw new ProviderException(ex.getMessage());
            }
        }
        return settings;
    }

}
