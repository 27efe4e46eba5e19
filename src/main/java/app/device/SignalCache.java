package app.device;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** A store kept in RAM for the life of the process. */
public final class SignalCache extends SignalStore {
    public final SignalCacheStorage storage;

    public SignalCache(final SignalCacheStorage storage) {
        this.storage = storage;
    }

    @Override
    public final CachedValue get(final FingerprintFeature feature) {
        return storage.get(feature);
    }

    /** A null value removes the entry. */
    @Override
    public final void put(final FingerprintFeature feature, final CachedValue signal) {
        if (signal == null) {
            storage.remove(feature);
        } else {
            storage.put(feature, signal);
        }
    }
}
