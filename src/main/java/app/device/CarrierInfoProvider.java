/*
 * Reads the SIM operator's name from the telephony service on each call and passes it to
 * writeCached before returning it. There is no read of the stored value here, so a missing service
 * or empty name throws rather than falling back.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Name of the SIM's operator; the last one read is kept in the store. */
public final class CarrierInfoProvider extends FeatureBase implements ValueSource {
    public final Context context;
    public final SignalStore store;

    public CarrierInfoProvider(final Context context, final SignalStore store) {
        super(FingerprintFeature.CarrierInfo);
        this.context = context;
        this.store = store;
    }

    @Override
    public final Serializable computeValue() {
        // getSystemService may return null when the device offers no telephony service.
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            throw new ProviderException("mTelephonyManager == null");
        }
        final String name = tm.getSimOperatorName();
        // Without a SIM, or with a SIM that carries no operator name, the name can be empty. Both
        // null and empty throw, so writeCached never gets an empty name.
        if (name == null || name.isEmpty()) {
            throw new ProviderException("simOperatorName is empty");
        }
        writeCached(name);
        return name;
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }
}
