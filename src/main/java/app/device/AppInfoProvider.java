/*
 * Looks up the host app's version name through PackageManager on every call and passes it to
 * writeCached before returning it. Nothing here reads the stored copy back, so a failed lookup
 * throws instead of returning the last stored version.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Version name of the app the library runs in; the last one read is kept in the store. */
public final class AppInfoProvider extends FeatureBase implements ValueSource {
    public final Context context;
    public final SignalStore store;

    public AppInfoProvider(final Context context, final SignalStore store) {
        super(FingerprintFeature.ApplicationVersion);
        this.context = context;
        this.store = store;
    }

    @Override
    public final Serializable computeValue() {
        final String version;
        try {
            // Flags 0 asks for no extra package data, since versionName is the only field read.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            throw new ProviderException(e.getMessage(), e);
        }
        // versionName is optional in the manifest and can come back null. That case throws before
        // writeCached, so null is never stored.
        if (version == null) {
            throw new ProviderException("versionName == null");
        }
        writeCached(version);
        return version;
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }
}
