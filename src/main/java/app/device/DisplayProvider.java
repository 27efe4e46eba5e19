/*
 * Asks DisplayManager for the built-in display on each call and returns its refresh rate as a
 * string, passing it to writeCached first. The stored rate is not read back here. So a missing
 * manager or display throws instead of returning the last rate.
 */
package app.device;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.settings.SettingsSource;

/** Refresh rate of the device's own display in Hz, e.g. "60.0"; the last one read is kept in the store. */
public final class DisplayProvider extends FeatureBase implements ValueSource {
    public final Context context;
    public final SignalStore store;
    public final SettingsSource settings;

    public DisplayProvider(final Context context, final SignalStore store, final SettingsSource settings) {
        super(FingerprintFeature.Display);
        this.context = context;
        this.store = store;
        this.settings = settings;
    }

    @Override
    public final Serializable computeValue() {
        final DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // A missing DisplayManager is folded into the same failure as a missing default display,
        // so both give one message.
        final Display display = manager == null ? null : manager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            throw new UnavailableException("no default display");
        }
        // Float.toString gives strings such as "60.0" or "120.0". The string, not the float, is
        // stored and returned.
        final String refreshRate = Float.toString(display.getRefreshRate());
        // Written only after the display was found, so a failure leaves the stored value
        // untouched.
        writeCached(refreshRate);
        return refreshRate;
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }
}
