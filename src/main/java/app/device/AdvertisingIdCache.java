/*
 * Advertising-id feature tied to a SignalStore. get and put pass straight to the cached read and
 * write, computeValue delegates to cachedOrRefresh, and createTask hands out an AdvertisingIdTask
 * built on this instance.
 */
package app.device;

import android.content.Context;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Advertising id: answers from the store, and AdvertisingIdTask fetches it on a miss. */
public final class AdvertisingIdCache extends FeatureBase implements AsyncValueSource {
    public final Context context;
    public final SignalStore store;

    public AdvertisingIdCache(final Context context, final SignalStore store) {
        super(FingerprintFeature.AdvertisingId);
        this.context = context;
        this.store = store;
    }

    /**
     * maxAgeMillis is handed unchanged to readCached, which decides whether the stored value is
     * still usable.
     */
    public final Object get(final long maxAgeMillis) {
        return readCached(maxAgeMillis);
    }

    public final void put(final String advertisingId) {
        writeCached(advertisingId);
    }

    @Override
    public final Serializable computeValue() {
        return cachedOrRefresh();
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }

    @Override
    public final BackgroundTask createTask() {
        return new AdvertisingIdTask(this);
    }
}
