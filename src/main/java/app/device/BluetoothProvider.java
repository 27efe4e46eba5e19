/*
 * Reports the injected adapter's on/off state, read on each call. The adapter may be null, and
 * that case fails as unavailable before the adapter is touched.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** "1" when Bluetooth is on, "0" when it is off. */
public final class BluetoothProvider extends FeatureBase {
    public final Context context;
    public final BluetoothAdapter adapter;

    public BluetoothProvider(final Context context, final BluetoothAdapter adapter) {
        super(FingerprintFeature.Bluetooth);
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public final Serializable computeValue() {
        if (adapter == null) {
            throw new UnavailableException("no Bluetooth adapter");
        }
        try {
            return adapter.isEnabled() ? "1" : "0";
        } catch (final SecurityException e) {
            throw new ProviderException(e.getMessage(), e);
        }
    }
}
