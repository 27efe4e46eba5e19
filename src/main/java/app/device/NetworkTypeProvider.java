/*
 * Reports the mobile data network type as the decimal text of TelephonyManager's code, after
 * checking the manager and the READ_PHONE_STATE permission; nothing is cached.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Mobile data network type (TelephonyManager.NETWORK_TYPE_*); needs READ_PHONE_STATE. */
public final class NetworkTypeProvider extends FeatureBase {
    public final Context context;
    public final TelephonyManager telephonyManager;

    public NetworkTypeProvider(final Context context, final TelephonyManager telephonyManager) {
        super(FingerprintFeature.NetworkType);
        this.context = context;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final Serializable computeValue() {
        if (telephonyManager == null) {
            throw new ProviderException("mTelephonyManager == null");
        }
        // getDataNetworkType needs this permission, so a missing grant is reported here as
        // ProviderException before the call is made.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            throw new ProviderException("permission READ_PHONE_STATE was not granted");
        }
        // The int code becomes its decimal text, e.g. 13 gives "13".
        return String.valueOf(telephonyManager.getDataNetworkType());
    }
}
