/*
 * Returns the name of the network the device is registered on, read from the injected
 * TelephonyManager. Unlike CarrierInfoProvider, it reads the network rather than the SIM and
 * stores nothing.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Name of the network operator the device is registered with. */
public final class CarrierProvider extends FeatureBase {
    public final Context context;
    public final TelephonyManager telephonyManager;

    public CarrierProvider(final Context context, final TelephonyManager telephonyManager) {
        super(FingerprintFeature.Carrier);
        this.context = context;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final Serializable computeValue() {
        // The manager is injected and may be null; that case is checked before any call on it.
        if (telephonyManager == null) {
            throw new ProviderException("mTelephonyManager == null");
        }
        // The name goes to ValueWrapper.wrap as read, with no emptiness check of its own.
        return ValueWrapper.wrap(telephonyManager.getNetworkOperatorName());
    }
}
