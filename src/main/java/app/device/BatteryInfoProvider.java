/*
 * Reads the charging status from the sticky battery broadcast on each call and returns it as a
 * decimal string.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Battery status (BatteryManager.BATTERY_STATUS_*) from the last battery broadcast. */
public final class BatteryInfoProvider extends FeatureBase {
    public final Context context;

    public BatteryInfoProvider(final Context context) {
        super(FingerprintFeature.BatteryStatus);
        this.context = context;
    }

    @Override
    public final Serializable computeValue() {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast registers
        // nothing. It just returns the last such intent, or null when none has been sent.
        final Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            throw new UnavailableException("no battery broadcast");
        }
        // A missing status extra falls back to BATTERY_STATUS_UNKNOWN, which is 1, so the result
        // is then "1".
        return String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN));
    }
}
