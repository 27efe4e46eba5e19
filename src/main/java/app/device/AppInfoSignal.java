/*
 * Returns a first-launch time that stays the same across calls. The stored value comes back while
 * readCached still finds it within CACHE_EXPIRY_MILLIS. Only when nothing usable is stored is the
 * current time taken, stored and returned.
 */
package app.device;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** When the library first ran in this app, in epoch milliseconds; kept in the store. */
public final class AppInfoSignal extends FeatureBase implements ValueSource {
    public final SignalStore store;

    public AppInfoSignal(final SignalStore store) {
        super(FingerprintFeature.FirstLaunch);
        this.store = store;
    }

    @Override
    public final Serializable computeValue() {
        // Null means no stored value, or one older than CACHE_EXPIRY_MILLIS. The current time then
        // becomes the new first launch.
        Serializable firstLaunch = readCached(CACHE_EXPIRY_MILLIS);
        if (firstLaunch == null) {
            firstLaunch = String.valueOf(System.currentTimeMillis());
            writeCached(firstLaunch);
        }
        return firstLaunch;
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }
}
