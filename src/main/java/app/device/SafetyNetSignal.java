/*
 * computeValue reads the stored entry if it is younger than CACHE_EXPIRY_MILLIS and queues a
 * SafetyNetCheck on EXECUTOR on every call. It fails only after queuing when nothing was cached,
 * so even a failing first call starts a lookup whose result a later call can read. The static
 * getContext exposes the signal's context to code that holds the signal.
 */
package app.device;

import android.content.Context;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/**
 * Whether Play Protect's "verify apps" is on (1/0). Answers from the store and asks SafetyNet
 * again on the shared executor at each call.
 */
public final class SafetyNetSignal extends FeatureBase implements AsyncValueSource {
    public final Context context;
    public final SignalStore store;

    public SafetyNetSignal(final Context context, final SignalStore store) {
        super(FingerprintFeature.VerifyAppsEnabled);
        this.context = context;
        this.store = store;
    }

    public static Context getContext(final SafetyNetSignal signal) {
        return signal.context;
    }

    @Override
    public final Serializable computeValue() {
        final Serializable cachedValue = readCached(CACHE_EXPIRY_MILLIS);
        // Queued before the null test so that a miss still starts a refresh; a cached value is
        // returned at once, without waiting for the check.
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
        return new SafetyNetCheck(this);
    }
}
