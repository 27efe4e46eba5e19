package app.device;

import android.content.Context;

import java.io.Serializable;
import java.util.concurrent.Callable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/**
 * Number of installed packages. Answers from the store and recounts on the shared executor at
 * each call, so the next call reads the new count.
 */
public final class PackageHost extends FeatureBase implements AsyncValueSource {
    public final Context context;
    public final SignalStore store;

    public PackageHost(final Context context, final SignalStore store) {
        super(FingerprintFeature.InstalledPackages);
        this.context = context;
        this.store = store;
    }

    /** The callable's result, or null when it throws. */
    public final Object compute(final Callable<?> callable) {
        try {
            return callable.call();
        } catch (final Exception e) {
            return null;
        }
    }

    public final void store(final String count) {
        writeCached(count);
    }

    @Override
    public final Serializable computeValue() {
        final Serializable cachedValue = readCached(CACHE_EXPIRY_MILLIS);
        EXECUTOR.execute(createTask());
        if (cachedValue == null) {
            throw new ValueNotAvailableException("cachedValue == null");
        }
        return cachedValue;
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }

    @Override
    public final BackgroundTask createTask() {
        return new InstalledPackagesTask(this);
    }
}
