package app.device;

import java.io.Serializable;

/** The cache steps of a ValueSource: its feature's entry in its store. */
public abstract class ValueSourceDefaults {
    /** The cached value, or null when there is none or it is older than maxAgeMillis. */
    public static Serializable readCached(final ValueSource source, final long maxAgeMillis) {
        final CachedValue cached = source.getStore().get(((FeatureBase) source).feature);
        if (cached == null || System.currentTimeMillis() - cached.timestamp > maxAgeMillis) {
            return null;
        }
        return cached.value;
    }

    /** Stores the value stamped now; null clears the entry. */
    public static void writeCached(final ValueSource source, final Serializable value) {
        source.getStore().put(((FeatureBase) source).feature, value == null ? null : new CachedValue(value));
    }
}
