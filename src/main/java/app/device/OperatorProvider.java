/*
 * Reads the registered network's operator code from TelephonyManager, fails when it is missing or
 * empty, and otherwise writes it to the store before returning it. computeValue only writes the
 * store and never reads it back.
 */
package app.device;

import android.telephony.TelephonyManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** MCC and MNC of the registered network, e.g. "25001"; the last one read is kept in the store. */
public final class OperatorProvider extends FeatureBase implements ValueSource {
    public final SignalStore store;
    public final TelephonyManager telephonyManager;

    public OperatorProvider(final SignalStore store, final TelephonyManager telephonyManager) {
        super(FingerprintFeature.Operator);
        this.store = store;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final Serializable computeValue() {
        if (telephonyManager == null) {
            throw new ProviderException("mTelephonyManager == null");
        }
        final String operator = telephonyManager.getNetworkOperator();
        // An empty code, as when the device is not registered on a network, is treated as a
        // failure, so it never overwrites the last good value in the store.
        if (operator == null || operator.isEmpty()) {
            throw new ProviderException("networkOperator is empty");
        }
        writeCached(operator);
        return operator;
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }
}
