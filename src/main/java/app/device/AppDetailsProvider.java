/*
 * Reports when this package was first installed as the InstallTime feature. computeValue asks the
 * package manager, turns the millisecond value into a decimal string and stores it before
 * returning it.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** When the app was first installed, in epoch milliseconds; the last one read is kept in the store. */
public final class AppDetailsProvider extends FeatureBase implements ValueSource {
    public final Context context;
    public final SignalStore store;

    public AppDetailsProvider(final Context context, final SignalStore store) {
        super(FingerprintFeature.InstallTime);
        this.context = context;
        this.store = store;
    }

    @Override
    public final Serializable computeValue() {
        final String installTime;
        try {
            installTime = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime);
        } catch (final PackageManager.NameNotFoundException e) {
            // A NameNotFoundException is rethrown as ProviderException, keeping its message and
            // cause, so callers handle one exception type.
            throw new ProviderException(e.getMessage(), e);
        }
        // Each successful read overwrites the stored value, so the store holds the last install
        // time computed.
        writeCached(installTime);
        return installTime;
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }
}
