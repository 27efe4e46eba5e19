/*
 * Reads the SIM's ISO country code from TelephonyManager and writes each non-empty result to the
 * store before returning it; computeValue never reads the store back.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Country code of the SIM, e.g. "ru"; the last one read is kept in the store. */
public final class SimProvider extends FeatureBase implements ValueSource {
    public final Context context;
    public final SignalStore store;
    public final TelephonyManager telephonyManager;

    public SimProvider(final Context context, final SignalStore store, final TelephonyManager telephonyManager) {
        super(FingerprintFeature.SimCountry);
        this.context = context;
        this.store = store;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final Serializable computeValue() {
        if (telephonyManager == null) {
            throw new ProviderException("mTelephonyManager == null");
        }
        final String country = telephonyManager.getSimCountryIso();
        // An empty code, as when no SIM is present, is a failure and leaves the last stored code
        // untouched.
        if (country == null || country.isEmpty()) {
            throw new ProviderException("simCountryIso is empty");
        }
        // Written only after validation, so the store holds only non-empty codes from this method.
        writeCached(country);
        return country;
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }
}
