/*
 * Returns the SIM's subscriber id from the injected TelephonyManager, checked on each call. It
 * fails as ProviderException on a null manager, a missing READ_PHONE_STATE grant, a refusal by the
 * system or a null id. Nothing is stored.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** The SIM's IMSI; needs READ_PHONE_STATE, and the system may still refuse it. */
public final class ImsiCollector extends FeatureBase {
    public final Context context;
    public final TelephonyManager telephonyManager;

    public ImsiCollector(final Context context, final TelephonyManager telephonyManager) {
        super(FingerprintFeature.IMSI);
        this.context = context;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final Serializable computeValue() {
        if (telephonyManager == null) {
            throw new ProviderException("mTelephonyManager == null");
        }
        // The permission is checked up front so a missing grant gives a clear message instead of a
        // SecurityException.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            throw new ProviderException("permission READ_PHONE_STATE was not granted");
        }
        final String imsi;
        try {
            // Even with the permission granted, newer Android releases restrict getSubscriberId to
            // privileged apps and throw SecurityException. That is caught below.
            imsi = telephonyManager.getSubscriberId();
        } catch (final SecurityException e) {
            throw new ProviderException(e.getMessage(), e);
        }
        // Null comes back, for example, when no SIM is present.
        if (imsi == null) {
            throw new ProviderException("subscriberId == null");
        }
        return imsi;
    }
}
