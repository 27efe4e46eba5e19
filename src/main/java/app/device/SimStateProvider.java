/*
 * Returns TelephonyManager's SIM state code as decimal text, e.g. 5 gives "5", with no permission
 * check and no caching.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** SIM state (TelephonyManager.SIM_STATE_*). */
public final class SimStateProvider extends FeatureBase {
    public final Context context;
    public final TelephonyManager telephonyManager;

    public SimStateProvider(final Context context, final TelephonyManager telephonyManager) {
        super(FingerprintFeature.SimState);
        this.context = context;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final Serializable computeValue() {
        // Only a null manager fails; every state code, including the unknown and absent states, is
        // returned as a value.
        if (telephonyManager == null) {
            throw new ProviderException("mTelephonyManager == null");
        }
        return String.valueOf(telephonyManager.getSimState());
    }
}
