package app.device;

import java.util.concurrent.ConcurrentHashMap;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** The entries of a RAM store. */
public final class SignalCacheStorage extends ConcurrentHashMap<FingerprintFeature, CachedValue> {
}
