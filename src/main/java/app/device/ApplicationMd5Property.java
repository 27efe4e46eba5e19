/*
 * Reports the MD5 of the app's installed package file as a fingerprint feature, served from a
 * SignalStore cache. computeValue reads the cached string. If nothing is cached, it queues an
 * ApplicationMd5Task on the shared single-thread EXECUTOR and throws ValueNotAvailableException,
 * so the first call fails. A later call returns the hash once the task has written it through
 * writeCached. getStore and getSettings expose the cache and settings that this property is built
 * with.
 */
package app.device;

import android.content.Context;

import java.io.Serializable;
import java.util.concurrent.Callable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.settings.Settings;

public final class ApplicationMd5Property extends FeatureBase implements AsyncValueSource, ExecutionHost {
    public final Context context;
    public final SignalStore cache;
    public final Settings settings;

    public ApplicationMd5Property(
            Context context,
            SignalStore cache,
            Settings settings
    ) {
        super(FingerprintFeature.ApplicationMD5);
        this.context = context;
        this.cache = cache;
        this.settings = settings;
    }

    @Override
    public Serializable readCached(long maxAgeMillis) {
        return ValueSourceDefaults.readCached(this, maxAgeMillis);
    }

    @Override
    public void writeCached(Serializable result) {
        ValueSourceDefaults.writeCached(this, result);
    }

    @Override
    public Object runSafely(Callable callable) {
        return ExecutionHostDefaults.runSafely(this, callable);
    }

    @Override
    public final Serializable computeValue() {
        // The hash is read with the CACHE_EXPIRY_MILLIS limit of 999 days.
        String cachedValue = (String) readCached(ValueSource.CACHE_EXPIRY_MILLIS);
        if (cachedValue == null) {
            // The hash is computed in the background and read from the cache on a later call
            EXECUTOR.execute(new ApplicationMd5Task(this));
            throw new ValueNotAvailableException("cachedValue == null");
        }
        return cachedValue;
    }

    @Override
    public final SignalStore getStore() {
        return cache;
    }

    @Override
    public final BackgroundTask createTask() {
        return new ApplicationMd5Task(this);
    }

    @Override
    public final Settings getSettings() {
        return settings;
    }
}
